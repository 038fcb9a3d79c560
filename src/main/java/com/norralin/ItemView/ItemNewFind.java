/*
 * Builds one row for an inspection find. The constructor inflates item_newfind, fills the item
 * name, status badge, address, find time and thumbnail from a NewFindCls, and routes clicks on the
 * row and on its edit and delete icons through one listener. The displayed row is the inflated
 * layout returned by getView. Tapping the row or edit opens a screen keyed by the find's NCode.
 * Delete asks for confirmation, calls the server on a worker thread, and the handler field then
 * removes the find from Common.ListTaskFind and hides the row.
 */
package com.norralin.ItemView;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bianco.streetinspector.R;
import com.norralin.Entity.NewFindCls;
import com.norralin.Entity.ResultModel;
import com.norralin.Pub.Common;
import com.norralin.Pub.HttpUtils;
import com.norralin.security.AcNewFindDetailedInfo;
import com.norralin.security.AcNewFindReported;

import java.util.Arrays;

public class ItemNewFind extends View {
    private View 					view;
    private LinearLayout            layNewFind;
    private ImageView ivFindImage;
    private TextView tvFindName,tvTaskResult,tvFindAddress,tvFindTime;
    private ImageView ivImgEdit,ivImgDel;
    private View                    vLine;
    private Context mContext;
    /**
     * Find shown by this row; its NCode keys the detail screen, the edit screen and the removal
     * from Common.ListTaskFind.
     */
    private NewFindCls              newFind;

    public View getView() {
        return view;
    }

    public void setFindName(String FindName) {
        tvFindName.setText(FindName);
    }

    /**
     * Codes 1 and 4 color the badge green, while 2, 3 and any other code color it red. Only status
     * 2 keeps edit and delete enabled, so a green code 1 row has both icons disabled.
     */
    public void setFindResult(int statusCode,String ResultTxt) { tvTaskResult.setText(ResultTxt);
        switch (statusCode){
            case 1:
            case 4:
                tvTaskResult.setBackgroundResource(R.drawable.selector_btn_greenborder);
                tvTaskResult.setTextColor(getResources().getColor(R.color.green));
                break;
            case 2:
            case 3:
                tvTaskResult.setBackgroundResource(R.drawable.selector_btn_redborder);
                tvTaskResult.setTextColor(getResources().getColor(R.color.red));
                break;
            default:
                tvTaskResult.setBackgroundResource(R.drawable.selector_btn_redborder);
                tvTaskResult.setTextColor(getResources().getColor(R.color.red));
                break;
        }
        if(statusCode!=2) {
            ivImgEdit.setEnabled(false);
            ivImgDel.setEnabled(false);
        }
    }

    public void setFindAddress(String Findaddress) { tvFindAddress.setText(Findaddress); }

    public void setFindTime(String findTime) { tvFindTime.setText(findTime); }

    public void setIsLast(Boolean isLast){
        if(isLast){

        }else{

        }
    }

    /**
     * This row takes no owner handler, so a delete reports only through the toast.
     */
    public ItemNewFind(Context context, NewFindCls newFindCls,Boolean isLast) {
        super(context);
        mContext=context;
        this.newFind = newFindCls;

        // Inflated without a parent; getView returns this layout, which holds every widget set
        // below.
        view= LayoutInflater.from(context).inflate(R.layout.item_newfind, null);
        layNewFind=(LinearLayout) view.findViewById(R.id.layNewFind);
        ivFindImage=(ImageView) view.findViewById(R.id.ivFindImage);
        tvFindName=(TextView) view.findViewById(R.id.tvFindName);
        tvTaskResult=(TextView) view.findViewById(R.id.tvTaskResult);
        tvFindAddress=(TextView) view.findViewById(R.id.tvFindAddress);
        tvFindTime=(TextView) view.findViewById(R.id.tvFindTime);
        ivImgEdit=(ImageView) view.findViewById(R.id.ivImgEdit);
        ivImgDel=(ImageView) view.findViewById(R.id.ivImgDel);
        vLine=view.findViewById(R.id.vLine);

        layNewFind.setOnClickListener(listener);
        ivImgEdit.setOnClickListener(listener);
        ivImgDel.setOnClickListener(listener);

        // A null find leaves the layout's defaults and skips image loading.
        if(newFindCls!=null){
            TryToLoadImage();
            setFindName(newFindCls.getTaskitem().getItemName());
            setFindResult(newFindCls.getStatus(),newFindCls.getStatusTxt());
            setFindAddress(newFindCls.getNAddress());
            setFindTime(newFindCls.getFindTime());
            setIsLast(isLast);
        }
    }

    View.OnClickListener listener = new View.OnClickListener() {
            @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layNewFind:
                    // Both the detail screen and the edit screen need the network flag; without it
                    // a toast is shown instead.
                    if(!Common.network){
                        Toast.makeText(mContext,R.string.error_mess_net, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(mContext, AcNewFindDetailedInfo.class);

                    Bundle bd = new Bundle();
                    bd.putString("NCode", newFind.getNCode());

                    intent.putExtras(bd);
                    mContext.startActivity(intent);
                    break;
                    // Edit opens AcNewFindReported with FMode 1 and the NCode, and here it depends
                    // only on the network flag.
                    case R.id.ivImgEdit:
                        if(!Common.network){
                            Toast.makeText(mContext,R.string.error_mess_net, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent intent2 = new Intent();
                        intent2.setClass(getContext(), AcNewFindReported.class);

                        Bundle bd2 = new Bundle();
                        bd2.putInt("FMode",1);
                        bd2.putString("NCode", newFind.getNCode());

                        intent2.putExtras(bd2);
                        getContext().startActivity(intent2);
                        break;

                    // Delete goes straight to the confirmation dialog; the network is checked only
                    // after confirming.
                    case R.id.ivImgDel:
                        deleteNewFind();
                        break;
                default:
                    break;
            }
        }
    };

    /**
     * Confirmation dialog for removal; the cancel button does nothing.
     */
    private void deleteNewFind(){
        new AlertDialog.Builder(getContext())
                .setTitle("是否删除该巡检发现？")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton(R.string.txtOK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(!Common.network){
                            Toast.makeText(mContext,R.string.error_mess_net, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // HttpUtils.DeleteTaskFind runs on a worker thread. Its result reaches the
                        // handler as message 2, so the view changes happen on the handler's
                        // thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                ResultModel resultModel = HttpUtils.DeleteTaskFind(Common.getUser(), newFind);
                                Message msg = new Message();
                                msg.what = 2;
                                msg.obj = resultModel;
                                handler.sendMessage(msg);
                            }
                        }).start();
                    }
                })
                .setNegativeButton(R.string.txtCancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /**
     * Bound to the looper of the thread that builds the row; handles only message 2.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 2:
                    ResultModel resultModel=(ResultModel)msg.obj;
                    // RCode 0 and 3 are both treated as success: the find is dropped from
                    // Common.ListTaskFind and the row is hidden. Other codes show the server's message.
                    if(resultModel.getRCode()==0 || resultModel.getRCode()==3){
                        // The key check means nothing is removed when the find is already gone
                        // from the shared map.
                        if(Common.ListTaskFind.containsKey(newFind.getNCode())){
                            Common.ListTaskFind.remove(newFind.getNCode());
                        }
                        // The row is hidden, not detached, so it stays in its parent with GONE
                        // visibility.
                        view.setVisibility(GONE);
                        Toast.makeText(getContext(),"删除成功",Toast.LENGTH_SHORT).show();
                    }
                    else Toast.makeText(getContext(),resultModel.getRMsg(),Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Shows the cached bitmap if the find has one. Otherwise it logs the image's window position
     * and starts a network load only when getLocalVisibleRect finds part of the image visible.
     */
    public void TryToLoadImage() {
        if(newFind.getImgTitleBmp()!=null) {
            ivFindImage.setImageBitmap(newFind.getImgTitleBmp());
            return;
        }else {
            Point size = new Point();
            Common.main.getWindowManager().getDefaultDisplay().getSize(size);
            int screenWidth = size.x;
            int screenHeight = size.y;

            Rect m_RecVisiable = new Rect(0, 0, screenWidth, screenHeight);
            int [] location=new int [2];
            ivFindImage.getLocationInWindow(location);
            System.out.println(Arrays.toString(location));

            // The screen-size bounds are replaced by the visible area; a false result means
            // nothing is fetched.
            if (ivFindImage.getLocalVisibleRect(m_RecVisiable)){
                HttpUtils.ShowNetBitmap(ivFindImage,newFind);
            }
        }
    }
}
