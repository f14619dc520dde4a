/*
 * Edits one text value for a caller that started it for a result. show puts the title, the
 * starting value and a single-line flag into the intent, and initBundle reads them back.
 * initWidget sets up the field with the cursor after the text. The top-bar "确定" button validates
 * the input, puts it in the result intent and finishes.
 */
package com.melvaza.stalls.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.melvaza.stalls.R;
import com.melvaza.stalls.base.BaseBackActivity;
import com.melvaza.stalls.util.VToast;

/**
 * Edits one plain-text field. The edited text goes back to the caller under "name" (the title it
 * was opened with) and "value", with result code EDIT_RESULT.
 */
public class EditTextActivity extends BaseBackActivity implements View.OnClickListener {

    /**
     * Callers only handle result code 1; the request code is not checked.
     */
    public static final int EDIT_REQUEST = 1;
    public static final int EDIT_RESULT = 1;

    @BindView(R.id.edt_field_value)
    EditText fieldValueEdt;
    private String fieldName;
    private String fieldValue;
    /**
     * False gives a multi-line field at least five lines high.
     */
    private boolean singleLine;

    public static void show(Activity activity, String fieldName, String fieldValue, boolean singleLine) {
        Intent intent = new Intent(activity, EditTextActivity.class);
        intent.putExtra("fieldName", fieldName);
        intent.putExtra("fieldValue", fieldValue);
        intent.putExtra("singleLine", singleLine);
        activity.startActivityForResult(intent, EDIT_REQUEST);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        fieldName = bundle.getString("fieldName");
        fieldValue = bundle.getString("fieldValue");
        singleLine = bundle.getBoolean("singleLine");
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_edit_text;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        mTopBar.setTitle(fieldName);
        mTopBar.addRightTextButton("确定", R.id.topbar_btn_right)
                .setOnClickListener(this);

        fieldValueEdt.setHint("请输入" + fieldName);
        if (singleLine) {
            fieldValueEdt.setSingleLine(true);
        } else {
            fieldValueEdt.setSingleLine(false);
            fieldValueEdt.setMinLines(5);
        }
        if (fieldValue == null) {
            // A null value becomes "" so setSelection below gets a length to place the cursor at.
            fieldValue = "";
        }
        fieldValueEdt.setText(fieldValue);
        fieldValueEdt.setSelection(fieldValue.length());
    }

    @Override
    public void onClick(View v) {
        // Only the top-bar button reaches this method; initWidget registers it directly rather
        // than through a binding.
        switch (v.getId()) {
            case R.id.topbar_btn_right:
                onConfirm();
                break;
        }
    }

    private void onConfirm() {
        String value = fieldValueEdt.getText().toString();
        // Whitespace-only input is refused, yet the value returned is untrimmed: "  abc " comes
        // back with its spaces.
        if (TextUtils.isEmpty(value.trim())) {
            VToast.show(this, "请输入内容");
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("name", fieldName);
        intent.putExtra("value", value);
        // Leaving through back sets no result, so the caller then gets the cancelled code and no
        // extras.
        setResult(EDIT_RESULT, intent);
        finish();
    }
}
