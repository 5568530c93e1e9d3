/*
 * Lets the user pick a date and mark time slots for it as bookable or not bookable, then saves
 * that choice to the server. onCreate requests the date list, and each server reply arrives in
 * onDone, is matched by request path and is relayed through runCallFunctionInHandler to call().
 * call() fills the date picker, loads the first date's slots and fills the grid. The two radio
 * buttons set the mode, and slot taps collect start times in mLst and grid positions in
 * mLstPosition; btnYse or btnNo then sends the pipe-joined times. Changing the mode or the date
 * clears both lists and strTime.
 */
package com.syreria.ui.main;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.dragselectrecyclerview.DragSelectRecyclerView;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.Utils;
import com.syreria.R;
import com.syreria.bean.ProvinceBean;
import com.syreria.bean.req.PublicData;
import com.syreria.bean.resp.TimeResp;
import com.syreria.bean.vo.TimeInfo;
import com.syreria.listener.onItemClickListener;
import com.syreria.ui.adapter.TimeAdapter;
import com.syreria.ui.fragment.BaseFragment;
import com.syreria.utils.Constants;
import com.syreria.utils.Utilst;
import com.marshalchen.ultimaterecyclerview.ui.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class TimeGlActivity extends BaseActivity implements TimeAdapter.Listener{
    private TextView tvTime;
    private DragSelectRecyclerView  listView;
    private TimeAdapter adapter;
    private View layoutTime;
    private RadioButton rbYes, rbNo;
    private View btnYse, btnNo;
    private OptionsPickerView pvOptions;
    /**
     * Dates from the date-list reply, one entry per date in reply order; the picker shows this
     * list and reads the chosen entry back by index.
     */
    private ArrayList<ProvinceBean> options1Items = new ArrayList<>();
    /**
     * Holds the latest reply from either the date request or the slot request; call() reads the
     * part that matches the message id it receives.
     */
    private TimeResp mResp;
    /**
     * Selected start times joined by "|" and sent as sta_tm; null after a mode or date change
     * until a slot is tapped.
     */
    private String strTime = null;
    /**
     * Start times of the slots tapped for the current mode and date, toggled in and out.
     */
    private List<String> mLst = new ArrayList<>();
    /**
     * Grid positions of the same taps, kept as strings so that cleanPosition can undo their
     * selection later.
     */
    private List<String> mLstPosition = new ArrayList<>();
    /**
     * Asks for the date list as soon as the layout is set; the reply drives everything that
     * follows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sxp_activity_time);
        DocPhoneMeetDateResp();
    }

    @Override
    public void findViews(){
        listView = (DragSelectRecyclerView ) findViewById(R.id.list);
        layoutTime = findViewById(R.id.layoutTime);
        btnNo = findViewById(R.id.btnNo);
        btnYse = findViewById(R.id.btnYse);
        tvTime = (TextView) findViewById(R.id.tvTime);
        rbYes = (RadioButton) findViewById(R.id.rbYes);
        rbNo = (RadioButton) findViewById(R.id.rbNo);
        // btnYse starts visible, matching the first slot load, which asks for status "0".
        btnYse.setVisibility(View.VISIBLE);
    }

    @Override
    public void addAction(){
        initOptionPicker();
        rbNo.setOnClickListener(this);
        rbYes.setOnClickListener(this);
        layoutTime.setOnClickListener(this);
        btnYse.setOnClickListener(this);
        btnNo.setOnClickListener(this);
        adapter = new TimeAdapter(this);
        // Dividers on both axes draw the grid lines, and the column count comes from the
        // grid_width integer resource.
        listView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST));
       listView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL_LIST));
        listView.setLayoutManager(new GridLayoutManager(this,getResources().getInteger(R.integer.grid_width)));
        listView.setAdapter(adapter);
        adapter.setListener(new onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                 TimeInfo info = adapter.getItem(position);
                 // Only a slot whose status differs from the mode's target is recorded: the "yes"
                 // mode refuses a slot already at "0", and the "no" mode refuses one already at
                 // "1".
                 if(rbYes.isChecked()){
                     if(info.getShow_sts().equals("0")){
                         showToastText("当前时间已为预约时间");
                     }else{
                         // Recording toggles, so a second tap on the same slot removes its time
                         // and its position again.
                         getTime(info.getSta_tm().trim());
                         getPosition(position+"");
                     }

                 }else if(rbNo.isChecked()){
                     if(info.getShow_sts().equals("1")){
                         showToastText("当前时间已为不可预约时间");
                     }else{
                         getTime(info.getSta_tm().trim());
                         getPosition(position+"");
                         System.out.println("--------"+position);
                     }

                 }
            }
        });
    }
    /**
     * The position is a String, so List.remove resolves to remove(Object) and drops the matching
     * entry; an int would be taken as an index.
     */
    private void getPosition(String position){
      if(!mLstPosition.contains(position)){
          mLstPosition.add(position);
      }else{
          System.out.println(position+"------删除-------"+mLstPosition);
          mLstPosition.remove(position);
        }
    }
    /********根据变化添加修改时间**********/
    private void getTime(String time){
        if(!mLst.contains(time)){
            mLst.add(time);
        }else{
            mLst.remove(time);
        }
        // Builds the request value from the list's text. For example ["a","b"] prints as "[a, b]",
        // loses its brackets, has its commas turned into "|" and its spaces removed, giving "a|b".
        // An emptied list gives an empty string.
        strTime = mLst.toString().replaceAll("\\[","").replaceAll("]","").replaceAll(",","|").replaceAll(" ","");
        System.out.println("-----strTime-----"+strTime);
    }

    @Override
    public BaseFragment getFragment(){
        return null;
    }

    /********获取可预约时间**********/
    private void DocPhoneMeetDateResp(){
        // The first request shows the full loading view; later requests use showLoadSmall.
        showLoadFull();
        BaseReq baseReq = new BaseReq("/docPhoneMeetDate");
        ProcessManager.getInstance().addProcess(this, baseReq, this);
    }
    /********预约时间段**********/
    private void phoneDateTimeResp(String strData,String showSts){
        showLoadSmall();
        PublicData mData=new PublicData();
        // Takes the date with its dashes already removed.
        mData.setReg_date(strData); //日期
        mData.setShow_sts(showSts); //0:可预约时间段 / 1：不可预约时间段
        BaseReq baseReq = new BaseReq("/phoneDateTime", mData);
        ProcessManager.getInstance().addProcess(this, baseReq, this);
    }
    /********修改时间段**********/
    private void docPhoneMeetMngResp(String showSts){
        showLoadSmall();
        System.out.println("-----------"+strTime);
        PublicData mData=new PublicData();
        // The date sent is the one shown in tvTime with its dashes removed, so it follows the last
        // picker choice or the first date from the list.
        mData.setReg_date(tvTime.getText().toString().replaceAll("-","")); // 日期
        // strTime is null if no slot has been tapped since the last mode or date change.
        mData.setSta_tm(strTime);  //开始时间
        mData.setShow_sts(showSts); //0:可预约时间段 / 1：不可预约时间段
        mData.setReg_sts("0");
        BaseReq baseReq = new BaseReq("/docPhoneMeetMng" ,mData);
        ProcessManager.getInstance().addProcess(this, baseReq, this);
    }
    @Override
    public boolean onDone(BaseResp responseBean){
        // Replies are told apart by the request path in getKey. Each result goes to call() through
        // runCallFunctionInHandler with a success or failure id, plus either the reply or its
        // error message.
        if("/docPhoneMeetDate".equals(responseBean.getKey())){
            if(responseBean.isSuccess()){
                mResp = (TimeResp) responseBean;
                runCallFunctionInHandler(Constants.WHAT_SUCCESS,mResp);
            }else{
                runCallFunctionInHandler(Constants.WHAT_FAIL,responseBean.getErr_msg());
            }
        }else if("/phoneDateTime".equals(responseBean.getKey())) {
            if (responseBean.isSuccess()) {
                // Overwrites the date reply in mResp, which is safe because call() reads the date
                // list before any slot request is sent.
                mResp = (TimeResp) responseBean;
                runCallFunctionInHandler(Constants.WHAT_CALL_LIST_SUCCESS, mResp);
            } else {
                runCallFunctionInHandler(Constants.WHAT_CALL_LIST_FAIL, responseBean.getErr_msg());
            }
        }else if("/docPhoneMeetMng".equals(responseBean.getKey())){
            if (responseBean.isSuccess()) {
                runCallFunctionInHandler(Constants.WHAT_CALL_REFRESHDONE);
            } else {
                runCallFunctionInHandler(Constants.WHAT_CALL_FAIL, responseBean.getErr_msg());
            }
        }
        // The base class's result is returned for every key.
        return super.onDone(responseBean);
    }
    @Override
    public void call(int id, Object... args){
        if(id == Constants.WHAT_SUCCESS){
            // Parses the date list from its toString form, e.g. "[a, b]" gives {"a","b"}. An empty
            // list still yields one empty entry, so dates[0] always exists.
            String[] dates = mResp.getDate_list().toString().replaceAll("\\[","").
                    replaceAll("]","").replaceAll(" ","").split(",");
            for(int i = 0; i < dates.length; i++){
                options1Items.add(new ProvinceBean(i, dates[i]));
            }
            // The first date is shown and its slots are loaded with status "0", matching the
            // initial btnYse mode.
            tvTime.setText(dates[0]);
            phoneDateTimeResp(dates[0].replaceAll("-",""), "0");
        }else if(id == Constants.WHAT_FAIL){
            showToastText(String.valueOf(args[0]));
        }else if(id == Constants.WHAT_CALL_LIST_SUCCESS){
            // The grid takes the slot list, then pre-checks items through selectPosition before
            // redrawing.
            adapter.setData(mResp.getTime_list());
            adapter.selectPosition(mResp.getTime_list());//根据传过来的数值勾选
            adapter.notifyDataSetChanged();
        }else if(id == Constants.WHAT_CALL_LIST_FAIL){
            showToastText(String.valueOf(args[0]));
        }else if(id == Constants.WHAT_CALL_REFRESHDONE){
            showToastText("设置时间成功");
            // A successful save closes the screen.
            finish();
        }else if(id == Constants.WHAT_CALL_FAIL){
            showToastText(String.valueOf(args[0]));
        }
        closeAllLayout();
    }
    @Override
    public void onClick(View view){
        // A fast repeat click returns before any branch, but not on the radio buttons: a radio is
        // checked by then, so its mode switch must follow.
        if(view != rbNo && view != rbYes && Utils.isFastClick()){
            return;
        }else if(view == layoutTime){
            Utilst.closeKey(this);
            if(pvOptions != null){
                // The picker opens only once initOptionPicker has built it.
                pvOptions.show();
            }
        }else if(view == btnNo){
            // btnNo saves the selected times as not bookable ("1"), and btnYse saves them as
            // bookable ("0").
            docPhoneMeetMngResp("1");
        }else if(view == btnYse){
            docPhoneMeetMngResp("0");
        }else if(view == rbNo){
            // Switching mode undoes the grid selection, empties both lists and strTime, and shows
            // only the matching save button. It also disables the now-checked radio so another tap
            // can't rerun the reset, and enables the other radio so the user can switch back.
            if(rbNo.isChecked()){
                btnNo.setVisibility(View.VISIBLE);
                btnYse.setVisibility(View.GONE);
                cleanPosition();
                mLst.clear();
                strTime = null;
                rbYes.setEnabled(true);
                rbNo.setEnabled(false);
                adapter.setIsSet("NO");
            }

        }else if(view == rbYes){
              if(rbYes.isChecked()){
                  mLst.clear();
                  btnYse.setVisibility(View.VISIBLE);
                  btnNo.setVisibility(View.GONE);
                  cleanPosition();
                  mLst.clear();
                  strTime = null;
                  rbYes.setEnabled(false);
                  rbNo.setEnabled(true);
                  adapter.setIsSet("YES");
              }
        }
    }
    private void cleanPosition(){

        if(mLstPosition != null){
            for (int i = 0; i < mLstPosition.size(); i++) {
                    // Toggling each recorded position again reverses its selection, so this relies
                    // on every entry being a tap that is still selected in the grid.
                    adapter.toggleSelected(Integer.parseInt(mLstPosition.get(i)));  //执行反选操作
            }
        }
        // The list is emptied afterwards so the same positions aren't toggled twice.
        mLstPosition.clear();

        System.out.println(mLstPosition+"----mLstPosition------"+mLstPosition.size());
    }
   //选择日期
    private void initOptionPicker(){
        pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener(){
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v){
                // The chosen entry's text is both shown and sent, with its dashes removed for the
                // request.
                String strData = options1Items.get(options1).getPickerViewText().replaceAll("-", "");
                tvTime.setText(options1Items.get(options1).getPickerViewText());
                // A new date drops the current selection (and the taps recorded for the old date)
                // and reloads slots with the status of the current mode.
                adapter.clearSelected();
                mLst.clear();
                mLstPosition.clear();
                strTime = null;
                // If neither radio is checked, no reload is requested.
                if(rbNo.isChecked()){ //选择未预约时间
                    phoneDateTimeResp(strData, "1");
                }else if(rbYes.isChecked()){
                    phoneDateTimeResp(strData, "0");
                }
            }
        })
                .setTitleText("选择预约时间").setContentTextSize(20).setDividerColor(0xFFCCCCCC).setSelectOptions(0, 0).
                        setBgColor(0xFFFFFFFF).setTextColorCenter(0xFFCCCCCC).
                        isRestoreItem(true).isCenterLabel(false).setBackgroundId(0x00000000)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener(){
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3){
                    }
                })
                .build();
        // setPicker supplies options1Items as the picker's single column.
        pvOptions.setPicker(options1Items);//添加数据
    }
    //同点击长按
    @Override
    public void onClick(int index) {
        // Adapter tap callback that applies the same status filter as onItemClick and flips the
        // grid selection only for slots the current mode may change.
        TimeInfo info = adapter.getItem(index);
        if("1".equals(info.getShow_sts()) && rbYes.isChecked()){
            adapter.toggleSelected(index);  //执行反选操作
        }else if("0".equals(info.getShow_sts()) && rbNo.isChecked()){
            adapter.toggleSelected(index);  //执行反选操作
        }


    }

    @Override
    public void onLongClick(int index) {
       // A long press starts drag selection from the pressed item.
       listView.setDragSelectActive(true, index);
    }

    @Override
    public void onSelectionChanged(int count) {

    }
}
