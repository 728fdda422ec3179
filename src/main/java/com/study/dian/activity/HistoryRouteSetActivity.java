/*
 * Lets the user pick a time range for a device's route history and opens the route screen with it.
 * initView fills the date and time fields with today's range, checks the today button, locks the
 * fields and then registers the listeners. The radio group either refills the fields with a preset
 * range or unlocks them so the date and time picker dialogs can edit them. searchRote joins each
 * date and time into one string, compares the two and passes them on with the device id and device
 * object.
 */
package com.study.dian.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.study.dian.R;
import com.study.dian.model.DeviceObj;
import com.study.dian.model.HostoryRouteObj;
import com.study.dian.util.TimeUtils;

/**设置历史轨迹时间
 */
public class HistoryRouteSetActivity extends WatchBaseActivity implements View.OnClickListener{
	/**
	 * These views hold the strings that the picker dialogs read back as initial values and that
	 * searchRote joins into "date time" pairs.
	 */
	private TextView mStartDateText,mStartTimeText,mEndDateText,mEndTimeText;
	private RadioGroup mTimengroup;
	private RadioButton mTodayBtn,mYesterdayBtn,mCustomBtn;
	private Button mSearchbtn;
	/**
	 * Stays 0 when the intent carries no "deviceId"; searchRote then shows a toast instead of
	 * searching.
	 */
	private int mDeviceId = 0;
	private TimeUtils mTimeUtils ;
	private DeviceObj mDeviceObj;
	
	@Override
	protected int setContentViewResId() {
		return R.layout.activity_history_route;
	}

	@Override
	protected void initData() {
		// The device object is not read here, only forwarded to the route screen as the
		// "mDeviceObj" extra.
		mDeviceObj = (DeviceObj) getIntent().getSerializableExtra("mDeviceObj");
	}

	private void setViewListener(){
		mStartDateText.setOnClickListener(this);
		mEndDateText.setOnClickListener(this);
		mStartTimeText.setOnClickListener(this);
		mEndTimeText.setOnClickListener(this);
		mSearchbtn.setOnClickListener(this);
		// The today and yesterday choices fill a preset range and lock the fields so it can't be
		// edited; custom only unlocks the fields and keeps whatever range is showing.
		mTimengroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			 
	        @Override
	        public void onCheckedChanged(RadioGroup group, int childId) {
	            switch (childId) {
                case R.id.today:
                    // Re-running initView looks up the views again, refills today's range, checks
                    // today and registers the listeners again.
                    initView();
                    setTimeSelectEnable(false);
                    break;
                case R.id.yesterday:
                    setDateAndTime(false);
                    setTimeSelectEnable(false);
                    break;
                case R.id.custom:
                    setTimeSelectEnable(true);
                    break;
                default:
                    break;
	            }
	        }
	    });
	}
	
	/**
	 * Seeds the dialog with the year, month and day taken from the view's current text, and writes
	 * the picked date back into that same view.
	 */
	private void getDate(final TextView view){
		String dateSring = view.getText().toString();
		Log.i("dateString", "dateSring == " + dateSring);
		DatePickerDialog dateDialog = new DatePickerDialog(
	            HistoryRouteSetActivity.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker arg0, int year, int month,
							int day) {						
						// DatePicker months are zero-based, so a picked month index of 2 is
						// written as 3 before parseDate formats the string.
						view.setText(mTimeUtils.parseDate(year + "-" + (month + 1) + "-" + day));
						
					}
				}, mTimeUtils.getYearOfTime(dateSring), mTimeUtils.getMonthOfTime(dateSring), mTimeUtils.getDayOfTime(dateSring));  
		 dateDialog.show();
	}
	
	/**
	 * Works like getDate for the hour and minute; the final true argument opens the dialog in
	 * 24-hour mode.
	 */
	private void getTime(final TextView view){
		String timeString = view.getText().toString();
		TimePickerDialog timeDialo = new TimePickerDialog(
	            HistoryRouteSetActivity.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker arg0, int hour, int minute) {
						// Hour and minute are joined without padding, so 9 and 5 give "9:5", which
						// parseTime then formats.
						view.setText(mTimeUtils.parseTime(hour+":"+minute));
					}
				}, TimeUtils.getHourOfTime(timeString), TimeUtils.getMinuteOfTime(timeString), true);  
		timeDialo.show();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.startdate:
			getDate(mStartDateText);
			break;
		case R.id.starttime:
			getTime(mStartTimeText);
			break;
		case R.id.enddate:
			getDate(mEndDateText);
			break;
		case R.id.endtime:
			getTime(mEndTimeText);
			break;
		case R.id.searchbtn:
			searchRote();
			break;
		default:
			break;
		}
	}
	
	
	
	@Override
	protected void initView() {
		mTitleView.setText("历史轨迹");
		mTimengroup = (RadioGroup)findViewById(R.id.timengroup);
		mTodayBtn = (RadioButton)findViewById(R.id.today);
		mYesterdayBtn = (RadioButton)findViewById(R.id.yesterday);
		mCustomBtn = (RadioButton)findViewById(R.id.custom);
		mStartDateText = (TextView)findViewById(R.id.startdate);
		mStartTimeText = (TextView)findViewById(R.id.starttime);
		mEndDateText = (TextView)findViewById(R.id.enddate);
		mEndTimeText = (TextView)findViewById(R.id.endtime);
		mSearchbtn = (Button)findViewById(R.id.searchbtn);
		mTimeUtils = new TimeUtils();
		setDateAndTime(true);
		// Listeners are registered only at the end of initView, so on the first run this check and
		// the preset values never reach onCheckedChanged.
		mTimengroup.check(mTodayBtn.getId());
		setTimeSelectEnable(false);
		mDeviceId = getIntent().getIntExtra("deviceId", 0);
		setViewListener();
	}
	
	/**
	 * True gives today from the default start time up to the current time; false gives the whole
	 * of yesterday, from the default start time to the default end time.
	 */
	private void setDateAndTime(boolean isToday){
		if(isToday){
			mStartDateText.setText(mTimeUtils.getCurrentDate());
			mStartTimeText.setText(mTimeUtils.getDefaultStartTime());
			mEndDateText.setText(mTimeUtils.getCurrentDate());
			mEndTimeText.setText(mTimeUtils.getCurrentTime());
		}else{
			mStartDateText.setText(mTimeUtils.getYesTodayDate());
			mStartTimeText.setText(mTimeUtils.getDefaultStartTime());
			mEndDateText.setText(mTimeUtils.getYesTodayDate());
			mEndTimeText.setText(mTimeUtils.getDefaultEndTime());
		}
	}
	
	/**
	 * Disabled text views get no clicks, so the pickers open only while the custom option is
	 * active.
	 */
	private void setTimeSelectEnable(boolean enable){
		mStartDateText.setEnabled(enable);
		mStartTimeText.setEnabled(enable);
		mEndDateText.setEnabled(enable);
		mEndTimeText.setEnabled(enable);
	}
	
	private void searchRote(){
		if(mDeviceId==0){
			Toast.makeText(HistoryRouteSetActivity.this, "您还没有绑定手表", Toast.LENGTH_LONG).show();
		}else{
			// Date and time are joined with a single space; HostoryRouteActivity forwards these
			// exact strings to the history request.
			String startTime = mStartDateText.getText().toString()+" "+mStartTimeText.getText().toString();
			String endTime = mEndDateText.getText().toString()+" "+mEndTimeText.getText().toString();
			int compareResult = TimeUtils.compare_date(startTime, endTime);
		 
			
			// A result of 0 stops the search with a toast; any other result opens the route
			// screen.
			if(compareResult ==0){
				Toast.makeText(HistoryRouteSetActivity.this, "结束时间不能大于开始时间", Toast.LENGTH_SHORT).show();
			}else{
				new HostoryRouteObj();
				Intent intent = new Intent(HistoryRouteSetActivity.this,HostoryRouteActivity.class);
				intent.putExtra("deviceId", mDeviceId);
				intent.putExtra("deviceId", mDeviceId);
				intent.putExtra("startTime", startTime);
				intent.putExtra("endTime", endTime);
				intent.putExtra("endTime", endTime);
				intent.putExtra("mDeviceObj", mDeviceObj);
				startActivity(intent);
			}
		}
	}
	
	/**
	 * Closes this screen and returns to the previous one.
	 */
	public void back(View view){
		finish();
	}
}
