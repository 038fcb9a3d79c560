/*
 * Shows points of interest on a Baidu map inside a fragment. Once the map has loaded, it frames
 * the user's street rectangle. Background threads then fetch POI types and POIs over HTTP, and a
 * Handler message with what 4 brings control back to the main thread. There the markers are drawn,
 * filtered by the type code held in Common. Tapping a marker opens an info window with the POI's
 * details, and tapping the map hides it. Shared state (network flag, user, POI lists, selected
 * option) lives in Common, and the map view receives the fragment's resume, pause and destroy
 * calls.
 */
package com.norralin.security;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.bianco.streetinspector.R;
import com.norralin.Baidu.TrackLoc;
import com.norralin.Entity.EarthPOI;
import com.norralin.Entity.EarthPOIType;
import com.norralin.Pub.Common;
import com.norralin.Pub.HttpUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class FragEarth extends Fragment{

	private View rootView;
	private ImageView imgOption;
	public MapView mMapView;
	public BaiduMap mBaiduMap;

	public ImageView imgMapView;
	
	/**
	 * Only the option image is handled: with no network it shows a toast and returns, otherwise it
	 * asks the main activity to open dialog 1.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.imgOption://显示过滤记录选择框
					if(Common.network==false){
						Toast.makeText(getActivity(),R.string.error_mess_net,Toast.LENGTH_SHORT).show();
						return;
					}
					Common.main.ShowDialog(1);
					break;
			}
		}
	};
	
	@Override   
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		// The view is inflated only once and cached, so listeners and the map-loaded callback are
		// registered once per fragment instance even if onCreateView runs again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frag_earth, container, false); 
			imgOption=(ImageView)rootView.findViewById(R.id.imgOption);
	        mMapView = (MapView) rootView.findViewById(R.id.earthmap);  
	        mBaiduMap= mMapView.getMap();
	        mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);
	        
	        imgMapView=(ImageView)rootView.findViewById(R.id.imgMapView);
	        
	        imgOption.setOnClickListener(listener);  
	        mBaiduMap.setOnMapClickListener(mapClickListener);
	        
	        // Framing and loading wait for the map to finish loading. The street rectangle comes
	        // from the user's two corner points, and isGetEarthPOIs is true so POIs are fetched
	        // after the types.
	        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {	 
				@Override
				public void onMapLoaded() {
					List<LatLng> listGps=new ArrayList<LatLng>();
					listGps.add(Common.getUser().getStLeftUpPoint());
					listGps.add(Common.getUser().getStRightDownPoint());
					SetMapCenter(listGps);
					LoadEarthPOIType(true);
				}
			});

			if(!Common.network){
				Toast.makeText(getActivity(),R.string.error_mess_net,Toast.LENGTH_SHORT).show();
			}
		}  
		return rootView;    
    }    
		
	 @Override
	 public void onDestroy(){
		 super.onDestroy();
		 if(mMapView != null) mMapView.onDestroy();
	 }
	 
	 @Override  
    public void onResume() {  
		 	// The menu is disabled here and re-enabled about 50 ms later on the UI thread, at the
		 	// same moment the placeholder image is hidden.
		 	Common.main.SetMenuEnable(false);				        

	        super.onResume();  
	        mMapView.onResume(); 
	        
	        try{
				// Resets overlook to 0 on every resume so the map is shown without tilt.
				MapStatus mapStatus = new MapStatus.Builder().overlook(0).build(); 
				MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
				mBaiduMap.setMapStatus(mapStatusUpdate);
			}catch (NumberFormatException e) { 

			}   
			
			new Thread(new Runnable(){
				@Override
				public void run() {
					try { 	
						Thread.sleep(50);
					} catch (Exception e) { }
					// Posting to the menu view runs the view changes on the UI thread, since the
					// sleeping worker thread must not touch views.
					Common.main.layMenu.post(new Runnable() {
						public void run() {
							imgMapView.setVisibility(View.GONE);
							Common.main.SetMenuEnable(true);
						}
					});
				}			
			}).start();		
    }  
	 
    @Override  
    public void onPause() {  
        super.onPause();  
        mMapView.onPause(); 
    }  
	  
    /*------加载前端和设备列表------*/
	public void LoadEarthPOIType(final Boolean isGetEarthPOIs){
		// Without network nothing is requested. The type request always runs first, and the POI
		// request follows only when its RCode is 0 and the caller asked for POIs.
		if (!Common.network) {return;}	
		new Thread(new Runnable() {		 
			public void run() {
				try { 
					Thread.sleep(300);
				} catch (Exception e) { }
				
                if (HttpUtils.GetEarthPOIType(Common.getUser()).getRCode() == 0 && isGetEarthPOIs) {
                    LoadEarthPOI();
                }
			}
		}).start();
	}
	
	/*------加载前端和设备列表------*/
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A detached fragment has no activity, and drawing would then fail on its toasts, so
			// the message is dropped.
			if(getActivity()==null){ return; }			
			// What 4 is the only message handled; it redraws using the filter code and name last
			// stored in Common.
			if (msg.what == 4) {
				ShowEarthBySearchOption(Common.OptionEarthIndex,Common.OptionEarthName);
			}
		}
	};
	
	public void LoadEarthPOI() {
		if (!Common.network) {return;}
		// 后台执行查询
		new Thread(new Runnable() {
			public void run() {
				// 服务器数据获取成功
				if (HttpUtils.GetEarthPOI(Common.getUser()).getRCode()==0) { 
					// The message is sent only when the server call succeeds, so a failed fetch
					// leaves the map as it was.
					Message msg = new Message();
					msg.what = 4;
					handler.sendMessage(msg);
				}				
			}
		}).start();
	}
	
	/*---把前端和设备列表显示到百度地图上---*/
	private void ShowAllEqptInfoToBaiduMap(String ptCode, String ptName){
		if(mBaiduMap==null){ return; }
		// Clearing removes every overlay, including earlier markers and track lines, before the
		// filtered set is drawn again.
		mBaiduMap.clear();//清除地图上所有的MarkerOptions
		/*----后面缩放约束用左上和右下点，如果不约束由于可能本单位的监视/报警点很少，也没有表中的设备，又会缩到很大----*/
		List<LatLng> listStreetGps=new ArrayList<LatLng>();
		listStreetGps.add(Common.getUser().getStLeftUpPoint());
		listStreetGps.add(Common.getUser().getStRightDownPoint());
		List<LatLng> listPOIGps=new ArrayList<LatLng>();
		for (int i = 0; i < Common.listEarthPOI.size(); i++) {
			EarthPOI d=Common.listEarthPOI.get(i);
			// A null or empty code means no filter and every POI is drawn; otherwise only POIs
			// whose PTCode equals it are drawn.
			if(ptCode==null|| ptCode.equals("")|| ptCode.equals(d.getPTCode())){
				AddDeviceToBaiduMap(d);
				listPOIGps.add(new LatLng(d.getPlat(),d.getPlng()));
			}
		}		
		//设置设备显示区域扩散
		if(ptCode==null|| ptCode.equals("")){
			SetMapCenter(listStreetGps);
			if(listPOIGps.size()==0){
				Toast.makeText(getActivity(), "您的街道下暂无消防设备", Toast.LENGTH_SHORT).show();
			}
		}else{//按设备显示要按设备个数进行比例放大，如果设备为空就缩成本街道大小
			if(listPOIGps.size()==0){
				SetMapCenter(listStreetGps);
				Toast.makeText(getActivity(), "您的街道下暂无"+ptName, Toast.LENGTH_SHORT).show();
			}else{
				SetMapCenter(listPOIGps);
			}
		}
	}
	
	/**
	 * Sets target and zoom in a single status update, applied at once without animation.
	 */
	private void SetMapCenter(LatLng mLatLng, int zoom){
		MapStatus mapStatus = new MapStatus.Builder().target(mLatLng).zoom(zoom).build(); 
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
		mBaiduMap.setMapStatus(mapStatusUpdate);		
	}
	
	private void SetMapCenter(LatLng ll){	
		MapStatus mapStatus = new MapStatus.Builder().target(ll).build(); 
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
		mBaiduMap.setMapStatus(mapStatusUpdate);
	}
	
	//按坐标集合的坐标遍历，调整地图适合显示全部
	private void SetMapCenter(final List<LatLng> listGps){
		// An empty list does nothing.
		if(listGps.size()>0){
			new Thread(new Runnable() {
				public void run() {
					// After a 300 ms pause the work is posted to the root view's UI thread, and
					// the map view's width and height are read at that moment for the bounds fit.
					try{ Thread.sleep(300); }catch(Exception e){ }
					rootView.post(new Runnable() {
						public void run() {
							// Two or more points are fitted as one bounding box; a single point is
							// only centred, keeping the current zoom.
							if(listGps.size()>1){
								try{
									LatLngBounds.Builder builder = new LatLngBounds.Builder();
						            for (LatLng ll : listGps) {
						                builder= builder.include(ll);
						            }
						            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(builder.build(),mMapView.getWidth(),mMapView.getHeight());
						            mBaiduMap.animateMapStatus(mapStatusUpdate);
								}catch(Exception e){
									// Any failure while building or applying the bounds is
									// reported as a toast carrying the exception text.
									Toast.makeText(Common.main, "显示街道视野异常"+e.toString(), Toast.LENGTH_SHORT).show();
								}
							}else{
								SetMapCenter(listGps.get(0));
							}
						}
					});
				}
			}).start();
		}
	}
	
	public void ShowEarthBySearchOption(String PTCode,String PTName){
		ShowAllEqptInfoToBaiduMap(PTCode,PTName);
	}

	/*-----在百度地图上添加设备-----*/
	private void AddDeviceToBaiduMap(final EarthPOI d){
		// A marker is added only when the POI's type is found and has an icon bitmap. The caller
		// still counts icon-less POIs when framing the view.
		if (d == null) {return;}
		EarthPOIType type=Common.listEarthPOIType.get(d.getPTCode());
		BitmapDescriptor bitmap = null;
		if(type!=null&&type.getPTIconBmp()!=null){
			bitmap=BitmapDescriptorFactory.fromBitmap(type.getPTIconBmp());
		}
		if(bitmap!=null){
			// 将icon和GPS信息填充到设备图层
	        OverlayOptions oo = new MarkerOptions().position(new LatLng(d.getPlat(),d.getPlng())).icon(bitmap).zIndex(9).draggable(true);
	        final Marker marker=(Marker)mBaiduMap.addOverlay(oo);
	        // The icon's height is kept so the info window can later be raised above the marker.
	        final Bitmap bmp =bitmap.getBitmap();
	        BaiduMap.OnMarkerClickListener listener=(new BaiduMap.OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(Marker clickedMarker) {
					// The listener compares the tapped marker with the one captured here, so it
					// reacts only to its own marker. It returns false to let the map's default
					// handling continue.
					if(clickedMarker==marker){
						marker.setToTop();
						//点击设备属性信息 
						showInfoWin(marker,d,bmp);
					}
					return false;
				}
	        });
			mBaiduMap.setOnMarkerClickListener(listener);
		}
	}
	
	/**
	 * Reveals the live map and hides the placeholder image shown over it.
	 */
	public void SwitchVisible(){
		mMapView.setVisibility(View.VISIBLE);
		imgMapView.setVisibility(View.GONE);
	}
	
	/*-----显示设备属性-----*/
	private void showInfoWin(Marker marker,EarthPOI d,Bitmap bitmap){
		EarthPOIType type=Common.listEarthPOIType.get(d.getPTCode());
		StringBuffer html=new StringBuffer();
		html.append("名称："+ d.getPName()+"\n");
		html.append("类别："+ type.getPTName() +"\n");
		if(d.getPTel()!=null&&!d.getPTel().equals("")){
			html.append("座机："+d.getPTel() +"\n");
		}
		if(d.getPPhone()!=null&&!d.getPPhone().equals("")){
			html.append("手机："+d.getPPhone() +"\n");
		}
		String addr=d.getPAddress();
		// Addresses longer than 14 characters are split across two lines, and the second line is
		// indented with full-width spaces to align under the label. A 20-character address becomes
		// 14 and 6 characters.
		if(addr.length()>14){
			html.append("地址："+ addr.substring(0,14) +"\n");
			html.append("　　　"+addr.substring(14) +"\n");
		}else{
			html.append("地址："+ addr +"\n");
		}
		// A Button is used only as a styled view that BitmapDescriptorFactory.fromView renders
		// into the info window image.
		Button textView = new Button(getActivity().getApplicationContext());
		textView.setBackgroundResource(R.drawable.map_info_windows);
		textView.setTextSize(14);
		textView.setTextColor(Color.BLACK);
		textView.setPadding(20, 20, 20, 5);
		textView.setGravity(android.view.Gravity.CENTER_VERTICAL);
		textView.setLineSpacing(0, (float) 1.2);
		textView.setText(html.toString());
		
		
		LatLng ll = marker.getPosition();
		// The negative icon height as y offset places the window above the marker icon rather than
		// over it.
		InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(textView),ll, -bitmap.getHeight(), null);
		mBaiduMap.showInfoWindow(mInfoWindow);
		SetMapCenter(ll);
	}
	
	private void hiddenInfoWin(){
		mBaiduMap.hideInfoWindow();
	}
	
	BaiduMap.OnMapClickListener mapClickListener=new BaiduMap.OnMapClickListener() {
		@Override
		public void onMapClick(LatLng latLng) {
			// Any tap on empty map area closes an open info window.
			hiddenInfoWin();//隐藏属性信息
		}

		@Override
		public boolean onMapPoiClick(MapPoi mapPoi) {return false;}
	};
	
	/*-----绘制路径轨迹线路-----*/
	private void drawLineTrack(List<TrackLoc> listLoc,boolean Flag) {
		if(mBaiduMap==null){ return; }
		List<LatLng> ListGps=new ArrayList<LatLng>();		
		List<Integer> ListColor=new ArrayList<Integer>();
		/*----判断是否显示指示位置----*/
		if(Flag && listLoc.size()-2>=0 && listLoc.size()-2<listLoc.size()){
			int pos=listLoc.size()-2;
			for (; pos <listLoc.size(); pos++) {
				ListGps.add(listLoc.get(pos).getLatlng());
				ListColor.add(0);
			}
		}else{
			for (int i = 0; i < listLoc.size(); i++) {
				ListGps.add(listLoc.get(i).getLatlng());
				ListColor.add(0);
			}
		}	
		// A polyline needs at least two points, so shorter lists draw nothing.
		if(ListGps.size()>=2){
			//点集合用以绘制线路，color颜色表
	        OverlayOptions ooPolyline = new PolylineOptions().width(15).color(0xAA25FB09).points(ListGps);
			//添加到百度地图
	        mBaiduMap.addOverlay(ooPolyline);
		}
	}	
}
