/*
 * Lets the user add a new applicant record or edit an existing one, then validates the input and
 * writes it to MyDatabase. initViews chooses the mode: when the launching Intent carries extras,
 * the form is prefilled from a ContactCard and the title is switched. saveContact later reads that
 * title to decide between insert and update. The type and metric strings are kept in fields that
 * the radio-group listeners update. The begin date comes from a year/month-only date picker that
 * hides its day column by reflection.
 */
package com.selneto.yaoleme;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.selneto.yaoleme.beans.ContactCard;
import com.selneto.yaoleme.database.MyDatabase;
import com.selneto.yaoleme.materialdesign.ButtonRectangle;
import com.selneto.yaoleme.materialedittext.MaterialEditText;
import com.selneto.yaoleme.utils.Log;
import com.selneto.yaoleme.utils.MyApplication;

import java.lang.reflect.Field;
import java.util.Calendar;

public class AddContactActivity extends ActionbarBaseActivity {

    private String TAG = "AddContactActivity";
    /**
     * Stays null in quick-add mode until saveContact builds a new card. In edit mode it is built
     * from the Intent extras, keeping the id and licence, and saveContact mutates it in place
     * before the update.
     */
    private ContactCard contactCard = null;
    private ActionBar mActionBar;
    private ButtonRectangle mButtonSave;
    private RadioGroup mGroupType, mGroupMetric;
    private RadioButton mCheckedType, mCheckedMetric;
    private RelativeLayout mContainer;
    private ScrollView mSrollContainer;
    private RelativeLayout mBackground;
    private MaterialEditText name, applyId, chooseDate;
    /**
     * type and metric hold the currently selected radio labels and are what gets saved. beginDate
     * is only read from the date field when saving.
     */
    private String beginDate, type, metric;
    private MyDatabase mDatabase;
    private Context mContext;
    /**
     * Holds the most recently created picker; CustomerDatePickerDialog.onDateChanged sets its
     * title through this field rather than on itself.
     */
    private CustomerDatePickerDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contacts);
        mContext = MyApplication.getContext();
        initViews();
        mDatabase = new MyDatabase(getApplicationContext());
        // 显示返回箭头
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume, so the action bar shows whatever
        // MyApplication.getThemeDrawable() returns at that moment, not only its value at creation.
        mActionBar.setBackgroundDrawable(MyApplication.getThemeDrawable());
    }

    // 初始化控件
    private void initViews() {
        mContainer = (RelativeLayout) findViewById(R.id.bg_add);
        mContainer.setBackgroundResource(MyApplication.getPortResourceId());
        mButtonSave = (ButtonRectangle) findViewById(R.id.button_save);
        mButtonSave.setBackgroundColor(MyApplication.getThemeColor());
        mButtonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveContact();
            }
        });
        // 编辑文本
        name = (MaterialEditText) findViewById(R.id.edit_name);
        applyId = (MaterialEditText) findViewById(R.id.edit_apply);
        chooseDate = (MaterialEditText) findViewById(R.id.edit_date);
        mGroupType = (RadioGroup) findViewById(R.id.radioGroup_type);
        mGroupMetric = (RadioGroup) findViewById(R.id.radioGroup_metric);


        // 设置背景透明色
        mBackground = (RelativeLayout) findViewById(R.id.forms);
        mBackground.setBackgroundResource(R.color.black);
        // Drawable alpha ranges from 0 to 255, so 100 gives a black backdrop at roughly 39%
        // opacity behind the form.
        mBackground.getBackground().setAlpha(100);

        // With no input type the soft keyboard does not open, so the date can only be entered
        // through the picker dialog.
        chooseDate.setInputType(InputType.TYPE_NULL); // 关闭软件盘
        // 日期选择事件监听
        chooseDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                // The picker opens on today's date, and the listener writes only year and month+1
                // because months are zero-based. Picking March 2016 (monthOfYear 2) produces
                // "2016/3". The day is never stored.
                mDialog = new CustomerDatePickerDialog(AddContactActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                chooseDate.setText(year + "/"
                                        + (monthOfYear + 1));
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));
                mDialog.show();

            }
        });
        // Focus gained through keyboard or touch navigation opens the same picker as a click, so
        // the field cannot be reached without the dialog.
        chooseDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Calendar c = Calendar.getInstance();
                    mDialog = new CustomerDatePickerDialog(
                            AddContactActivity.this,
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view,
                                                      int year, int monthOfYear,
                                                      int dayOfMonth) {
                                    chooseDate.setText(year + "/"
                                            + (monthOfYear + 1));
                                }
                            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                            c.get(Calendar.DAY_OF_MONTH));
                    mDialog.show();
                }
            }
        });

        setTitle("快捷添加");
        // Defaults used when the user never touches a radio group, because the change listeners
        // below only fire on a change.
        type = "个人";
        metric = "普通";
        mGroupType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(RadioGroup radioGroup,
                                         int checkedId) {
                mCheckedType = (RadioButton) mGroupType
                        .findViewById(checkedId);
                type = mCheckedType.getText().toString();
            }
        });
        mGroupMetric.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(RadioGroup radioGroup,
                                         int checkedId) {
                mCheckedMetric = (RadioButton) findViewById(checkedId);
                metric = mCheckedMetric.getText().toString();
            }
        });

        // Any extras at all switch the screen into edit mode. The title set here is the flag that
        // saveContact checks later.
        if (getIntent().getExtras() != null) {
            // 若有传入的申请人数据，自动填充Editext
            contactCard = new ContactCard(getIntent().getExtras().getInt("id"),
                    getIntent().getExtras().getString("name"), getIntent()
                    .getExtras().getString("applyId"), getIntent()
                    .getExtras().getString("type"), getIntent().getExtras()
                    .getString("metric"), getIntent().getExtras().getString(
                    "beginDate"), getIntent().getExtras().getString("licence"));
            setTitle("编辑申请人");
            name.setText(contactCard.getName());
            applyId.setText(contactCard.getApplyId());
            // The application number is locked while editing, since it is the value used to detect
            // duplicates on insert.
            applyId.setInputType(InputType.TYPE_NULL);
            chooseDate.setText(contactCard.getBeginDate());
            // Any stored type other than the personal label checks the enterprise button; likewise
            // any metric other than the normal label checks the new button.
            if (contactCard.getType().equals("个人")) {
                mGroupType.check(R.id.radioPersonal);
            } else {
                mGroupType.check(R.id.radioEnterprise);
            }
            if (contactCard.getMetric().equals("普通")) {
                mGroupMetric.check(R.id.radioNormal);
            } else {
                mGroupMetric.check(R.id.radioNew);
            }
            // Copies the card's values into the fields that saveContact reads, so an edit that
            // leaves the radios untouched saves the original values.
            type = contactCard.getType();
            metric = contactCard.getMetric();
            Log.d(TAG, contactCard.getId() + contactCard.getName()
                    + contactCard.getApplyId() + contactCard.getType()
                    + contactCard.getMetric() + contactCard.getLicence());
        }
    }

    /**
     * 保存申请人信息
     */
    protected void saveContact() {

        beginDate = chooseDate.getText().toString(); // 获取日期
        // 快捷添加至申请人列表
        if (getTitle().equals("快捷添加")) {
            // New records always start with licence "0"; the id comes from ContactCard's
            // constructor.
            contactCard = new ContactCard(name.getText().toString(),
                    applyId.getText().toString(), type, metric, beginDate, "0");
            Log.d(TAG,
                    contactCard.getId() + contactCard.getName()
                            + contactCard.getApplyId() + contactCard.getType());

            if (checkContact(contactCard)) {
                if (!checkExist(contactCard)) {

                    mDatabase.addContact(contactCard);
                    Toast.makeText(getApplicationContext(), "已添加为新申请人",
                            Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

        }
        // 从申请人列表中编辑修改数据
        else if (getTitle().equals("编辑申请人")) {
            contactCard.setName(name.getText().toString());
            contactCard.setApplyId(applyId.getText().toString());
            contactCard.setType(type);
            contactCard.setMetric(metric);
            contactCard.setBeginDate(beginDate);
            Log.d(TAG,
                    contactCard.getId() + contactCard.getName()
                            + contactCard.getApplyId() + contactCard.getType());

            if (checkContact(contactCard)) {
                mDatabase.updateContact(contactCard);
                Toast.makeText(getApplicationContext(), "已保存修改",
                        Toast.LENGTH_SHORT).show();
                finish();
            }

        }


    }

    /**
     * 如果已经申请过，则不重复
     *
     * @param contactCard
     * @return true 如果已存在
     */
    private boolean checkExist(ContactCard contactCard) {
        boolean flag = false;
        // The database lookup decides; this wrapper only adds the user-facing toast when a match
        // is found.
        if (mDatabase.checkExist(contactCard)) {
            Toast.makeText(getApplicationContext(), "已存在申请编号相同的联系人",
                    Toast.LENGTH_SHORT).show();
            flag = true;
        }
        return flag;
    }

    /**
     * 检查信息是否完整
     *
     * @param contactCard
     * @return true 如果信息完整
     */
    private boolean checkContact(ContactCard contactCard) {
        // 默认不通过
        boolean flag = false;
        // Collects one message per problem, checked in the order name, application number, date,
        // type, metric. For example, an empty name plus the 5-character number "12345" gives the
        // missing-name line, then the 13-digit line, then the closing prompt.
        String str = "";
        if (contactCard.getName().equals(""))
            str += "未填写姓名\n";
        if (contactCard.getApplyId().equals(""))
            str += "未填写申请编号\n ";
        else if (contactCard.getApplyId().length() != 13)
            str += "申请编号必须为13位\n";
        if (contactCard.getBeginDate().equals(""))
            str += "未填写起摇日期\n";
        if (contactCard.getType().equals(""))
            str += "未选择类型\n";
        if (contactCard.getMetric().equals(""))
            str += "未选择参数\n";
        if (!str.equals("")) {
            str += "请填写完整信息！";
            Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT)
                    .show();
        } else {
            // 若信息完整，则通过
            flag = true;
        }
        return flag;
    }

    public static int getAndroidSDKVersion() {
        int version = 0;
        try {
            // Parses the legacy string SDK level. A value that cannot be parsed yields 0, which
            // sends show() down its pre-ICE_CREAM_SANDWICH branch.
            version = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
        }
        return version;
    }

    // datepicker that use for customer
    private class CustomerDatePickerDialog extends DatePickerDialog {

        public CustomerDatePickerDialog(Context context,
                                        OnDateSetListener callBack, int year, int monthOfYear,
                                        int dayOfMonth) {
            super(context, callBack, year, monthOfYear, dayOfMonth);
        }

        @Override
        public void onDateChanged(DatePicker view, int year, int month, int day) {
            // Months are zero-based here too, so the title shows month+1 while the user scrolls.
            super.onDateChanged(view, year, month, day);
            mDialog.setTitle(year + "年" + (month + 1) + "月");
        }

        @Override
        public void show() {
            // The dialog is shown first so its window's view hierarchy exists before it is
            // searched.
            super.show();
            DatePicker dp = findDatePicker((ViewGroup) getWindow().getDecorView());
            if (dp != null) {
                Class<?> c = dp.getClass();
                Field f = null;
                try {
                    // 通过反射隐藏日期中的"日"选择
                    if (getAndroidSDKVersion() > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        f = c.getDeclaredField("mDaySpinner");
                        f.setAccessible(true);
                        LinearLayout ll = (LinearLayout) f.get(dp);

                        ll.setVisibility(View.GONE);
                    } else {
                        f = c.getDeclaredField("mDayPicker");
                        f.setAccessible(true);
                        LinearLayout ll = (LinearLayout) f.get(dp);
                        ll.setVisibility(View.GONE);
                    }

                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Depth-first search of the view tree that returns the first DatePicker found, or null
         * when the group is null or contains none.
         */
        private DatePicker findDatePicker(ViewGroup group) {
            if (group != null) {
                for (int i = 0, j = group.getChildCount(); i < j; i++) {
                    View child = group.getChildAt(i);
                    if (child instanceof DatePicker) {
                        return (DatePicker) child;
                    } else if (child instanceof ViewGroup) {
                        DatePicker result = findDatePicker((ViewGroup) child);
                        if (result != null)
                            return result;
                    }
                }
            }
            return null;
        }

    }

    // 导航返回按钮
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
