/*
 * Shows the user's saved name and phone number and lets each one be edited through its own input
 * dialog. Values are read from and written back to shared preferences through BaseActivity's
 * getShareValue, setShareValue and setCommit helpers. A confirmed edit updates the label and the
 * stored value together. onResume and onPause record the page for TalkingData analytics.
 */
package com.elrolio.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolio.cartooncard.BaseActivity;
import com.elrolio.cartooncard.R;
import com.elrolio.constants.Constants;
import com.tendcloud.tenddata.TCAgent;

public class UserInfoActivity extends BaseActivity {
    private LinearLayout tp_back;
    private TextView tp_title,tp_right;
    private LinearLayout ui_0_lin,ui_1_lin;
    private TextView ui_name,ui_phone;
    private String name,phone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        findID();
        Listener();
        InData();
    }
    protected void findID() {
        super.findID();
        ui_0_lin=(LinearLayout)findViewById(R.id.ui_0_lin);
        ui_1_lin=(LinearLayout)findViewById(R.id.ui_1_lin);
        ui_name=(TextView)findViewById(R.id.ui_name);
        ui_phone=(TextView)findViewById(R.id.ui_phone);
        tp_back=(LinearLayout)findViewById(R.id.tp_back);
        tp_title=(TextView)findViewById(R.id.tp_title);
        tp_title.setText("个人信息");
        tp_right=(TextView)findViewById(R.id.tp_right);
        tp_right.setVisibility(View.GONE);
    }
    protected void Listener() {
        super.Listener();
        // The two rows open the name and phone edit dialogs, and tp_back just finishes the
        // activity.
        ui_0_lin.setOnClickListener(this);
        ui_1_lin.setOnClickListener(this);
        tp_back.setOnClickListener(this);
    }
    public void InData() {
        super.InData();
        // The labels show the saved values; the edit dialogs prefill from what was last saved.
        name = getShareValue(Constants.USER_NAME);
        ui_name.setText(name);
        phone =getShareValue(Constants.USER_PHONE);
        ui_phone.setText(phone);
    }
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.tp_back:
            finish();
            break;
        case R.id.ui_0_lin:
            // The EditText is created fresh on each tap and prefilled from shared preferences, not
            // from the label. It is final so the confirm listener can read its text.
            final EditText editText = new EditText(this);
            editText.setText(getShareValue(Constants.USER_NAME));
            new AlertDialog.Builder(this).setTitle("请输入").setView(editText).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            // The label and the preference get the same text with no validation,
                            // so an empty entry is saved as an empty string. setCommit follows
                            // setShareValue, the same pair SettingActivity uses when it clears the
                            // token.
                            ui_name.setText(editText.getText().toString());
                            setShareValue(Constants.USER_NAME, editText.getText().toString());
                            setCommit();
                        }}).setNegativeButton("取消", null).show();
            break;
        case R.id.ui_1_lin:
            final EditText editText2 = new EditText(this);
            editText2.setText(getShareValue(Constants.USER_PHONE));
            new AlertDialog.Builder(this).setTitle("请输入").setView(editText2).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            ui_phone.setText(editText2.getText().toString());
                            // The phone number is stored exactly as typed, with no format or
                            // length check.
                            setShareValue(Constants.USER_PHONE, editText2.getText().toString());
                            setCommit();
                        }
                    }).setNegativeButton("取消", null).show();
            break;
        default:
            break;
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Uses the same label as onResume so the analytics library can pair start and end for time
        // spent on this page.
        TCAgent.onPageEnd(getApplicationContext(), "个人信息修改");
    }
    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(getApplicationContext(), "个人信息修改");
    }
}
