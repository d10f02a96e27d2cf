/*
 * The template every screen follows. onCreate sets the shared activity_base layout, reads the
 * style extras (module, title, left and right buttons), injects views under layout_main, and then
 * calls renderContentView with the parsed "data" extra. Subclasses override renderContentView and
 * clickRightButton. makeStyle, openActivity and openActivityForResult build the Intents that this
 * onCreate later reads on the other side. The data travels as JSON text and arrives as a
 * JSONObject, or null when it is missing or malformed.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A screen with a title bar and a content area (R.id.layout_main). Its style (module, title, title bar
 * buttons) and its data (a JSON text) come as Intent extras, made by makeStyle and openActivity.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * The activity itself, used as the Context inside anonymous handlers.
     */
    protected BaseActivity mThis;
    /**
     * Defaults to 0 when the extra is missing; subclasses pass it on to the next screen through
     * makeStyle.
     */
    protected int mModuleType;
    protected String mTitle;
    private Button mRightButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mThis = this;
        setContentView(R.layout.activity_base);
        Intent intent = getIntent();
        mModuleType = intent.getIntExtra("module", 0);
        mTitle = intent.getStringExtra("title");
        ((TextView) findViewById(R.id.title_text)).setText(mTitle);

        // The left button is shown and wired only when leftType is "back"; tapping it finishes
        // without a result, so the caller sees RESULT_CANCELED.
        Button left = (Button) findViewById(R.id.title_left);
        if ("back".equals(intent.getStringExtra("leftType"))) {
            left.setText(intent.getStringExtra("leftText"));
            left.setVisibility(View.VISIBLE);
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        mRightButton = (Button) findViewById(R.id.title_right);
        // The listener is always set, but the button becomes visible only through setRightButton
        // with non-null text.
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickRightButton(v);
            }
        });
        // A null rightText leaves the button as the layout declares it.
        setRightButton(null, intent.getStringExtra("rightText"));

        // Must come before renderContentView so that @InjectAll fields, such as a subclass's vs,
        // are filled when it runs.
        Ioc.getIoc().inject(this, (ViewGroup) findViewById(R.id.layout_main));
        renderContentView(savedInstanceState, parseData(intent.getStringExtra("data")));
    }

    /**
     * Malformed JSON gives null, just as a missing extra does, so a subclass cannot tell the two
     * apart.
     */
    private static JSONObject parseData(String data) {
        if (data == null) {
            return null;
        }
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            return null;
        }
    }

    /** Fills the screen; data is the JSON the opener handed over, null when none. */
    public void renderContentView(Bundle savedInstanceState, JSONObject data) {
    }

    /** Appends the layout to the content area. */
    protected void addMainView(int layout) {
        // With attachToRoot true, the layout is appended after whatever layout_main already holds.
        getLayoutInflater().inflate(layout, (ViewGroup) findViewById(R.id.layout_main), true);
    }

    /** Shows the title bar's right button with this text; a null text leaves the button as it is. */
    protected void setRightButton(Object icon, String text) {
        if (text != null) {
            mRightButton.setText(text);
            mRightButton.setVisibility(View.VISIBLE);
        }
    }

    protected void clickRightButton(View v) {
    }

    @Override
    public void onClick(View v) {
    }

    public int getModuleType() {
        return mModuleType;
    }

    /**
     * The extra keys must match the ones onCreate reads; leftType "back" is the only value that
     * shows the left button.
     */
    public Intent makeStyle(Class<?> cls, int module, String title, String leftType, String leftText,
                            String rightType, String rightText) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("module", module);
        intent.putExtra("title", title);
        intent.putExtra("leftType", leftType);
        intent.putExtra("leftText", leftText);
        intent.putExtra("rightType", rightType);
        intent.putExtra("rightText", rightText);
        return intent;
    }

    /**
     * data is JSON text that the receiving onCreate parses; null reaches renderContentView as
     * null.
     */
    public void openActivity(Intent style, String data) {
        style.putExtra("data", data);
        startActivity(style);
    }

    public void openActivityForResult(int requestCode, Intent style, String data) {
        style.putExtra("data", data);
        // The result comes back to onActivityResult with this request code, as code 1 does in
        // PatientListReturnActivity.
        startActivityForResult(style, requestCode);
    }
}
