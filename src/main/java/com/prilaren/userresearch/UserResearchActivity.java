/*
 * Activity that posts an opened-times request when created, builds an answer request from the
 * locale, device model and OS version, and then finishes. It hides the soft keyboard when a touch
 * starts outside a focused EditText. It adds a progress view on first use and, when
 * dismissCallback fires, hides that view and lays a thank-you view over the content.
 */
package com.prilaren.userresearch;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.hugelettuce.video.retouch.R;
import com.prilaren.userresearch.data.model.RvQuestionItem;
import com.prilaren.userresearch.data.model.SendSurveyAnsRequest;
import com.prilaren.userresearch.data.model.SurveyOpenedTimesRequest;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import network.HttpClient;
import network.NoOpCallback;

import widget.ProgressView2;
import widget.ThankYouView;

import json.FileReader;

public class UserResearchActivity extends Activity {

    public static HashMap cacheMap = new HashMap();
    public int surveyId;
    public int categoryId;
    public SendSurveyAnsRequest answerRequest;
    public RecyclerView surveyList;
    public ProgressView2 progressView;
    public HashSet<RvQuestionItem> questionItems = new HashSet<>();
    public ArrayList answers = new ArrayList();

    // Hides the progress view and shows the thank-you view.
    public DismissCallback dismissCallback = new DismissCallback() {
        // Returns early once the activity is finishing, so no view is added to a window that is
        // being torn down.
        public final void onDismiss() {
            if (isFinishing()) {
                return;
            }
            // getProgressView attaches the progress view first if it was never created, so this
            // works even if no progress was shown yet.
            ProgressView2 progress = getProgressView();
            progress.loadingView.clearAnimation();
            progress.setVisibility(View.INVISIBLE);
            ThankYouView thankYouView = new ThankYouView(UserResearchActivity.this);
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the thank-you view covers the whole
            // window above the existing content.
            addContentView(thankYouView, new ViewGroup.LayoutParams(-1, -1));
            thankYouView.callback = thankYouCallback;
            thankYouView.setVisibility(View.VISIBLE);
            thankYouView.contentText.setText("");
        }
    };
    public ThankYouView.Callback thankYouCallback = new ThankYouView.Callback() {
    };
    public Object questionListener = new Object() {
    };
    public Object answerListener = new Object() {
    };


    /**
     * Creates and attaches the progress view on first use and reuses it afterwards; call it on the
     * UI thread, since it adds a view to the window.
     */
    public final ProgressView2 getProgressView() {
        if (progressView == null) {
            progressView = new ProgressView2(this);
            addContentView(progressView, new ViewGroup.LayoutParams(-1, -1));
        }
        return progressView;
    }


    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so the keyboard is handled once at the start of each
        // gesture; the event always goes on to super afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                // Bounds are the view's window position plus its size; e.g. a field at (40, 300)
                // sized 600x120 spans x 40..640 and y 300..420.
                int[] l = {0, 0};
                v.getLocationInWindow(l);
                int left = l[0];
                int top = l[1];
                int bottom = top + v.getHeight();
                int right = left + v.getWidth();
                // A touch strictly inside the field does nothing, so typing goes on; a touch
                // exactly on an edge counts as outside.
                if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        // surveyList supplies the window token and is set in onCreate, so this
                        // relies on onCreate having run.
                        imm.hideSoftInputFromWindow(surveyList.getWindowToken(), 0);
                    }
                    // With focus dropped, the next touch takes the branch for a non-EditText
                    // focus.
                    v.clearFocus();
                }
            } else {
                // With no focused EditText, the keyboard is hidden on every touch down.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(surveyList.getWindowToken(), 0);
                }
            }

        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_user_research);
        this.surveyList = (RecyclerView) findViewById(R.id.rv_survey);
        // The opened-times request is serialized to JSON and posted before the answer request is
        // built, and its reply goes to a NoOpCallback.
        HttpClient httpClient = HttpClient.getInstance();
        SurveyOpenedTimesRequest openedRequest = new SurveyOpenedTimesRequest();
        openedRequest.sid = -1;
        openedRequest.cid = -1;
        httpClient.post("nullans/oc/m", FileReader.toJson(openedRequest), new NoOpCallback());
        surveyId = -1;
        categoryId = -1;

        answerRequest = new SendSurveyAnsRequest();
        // Ids are stored as strings, so -1 becomes "-1".
        answerRequest.sid = Integer.toString(surveyId);
        answerRequest.cid = Integer.toString(categoryId);
        // rc takes only the country code while lc takes the full locale string, e.g. "US" and
        // "en_US" for an English locale in the US.
        answerRequest.rc = Locale.getDefault().getCountry();
        answerRequest.lc = Locale.getDefault().toString();
        answerRequest.device = Build.MODEL;
        // Built with no separator, e.g. "Android13"; the check below may overwrite it.
        answerRequest.osVer = "Android" + Build.VERSION.RELEASE;
        if (isHarmony()) {
            // An empty default means a missing or unreadable property leaves just "Harmony".
            answerRequest.osVer = "Harmony" + getSystemProperty("hw_sc.build.platform.version", "");
        }

        // The activity finishes as soon as the requests are prepared; the finish takes effect
        // after onCreate returns.
        finish();
    }

    /**
     * Reports true only when ohos.aafwk.ability.Ability loads and its class loader is non-null
     * with no parent loader; any exception, such as a missing class, leaves it false.
     */
    public boolean isHarmony() {
        boolean isHarmony = false;
        try {
            Class<?> clz = Class.forName("ohos.aafwk.ability.Ability");
            ClassLoader classLoader = clz.getClassLoader();
            if (null != classLoader && classLoader.getParent() == null) {
                isHarmony = true;
            }
        } catch (Exception e) {

        }
        return isHarmony;
    }

    /**
     * Reads the property by reflection on android.os.SystemProperties.get(String). Passing clz as
     * the receiver is harmless because invoke ignores the target of a static method. An empty
     * result, or any Throwable such as a missing class or method, yields defaultVal.
     */
    public String getSystemProperty(String property, String defaultVal) {
        String value = defaultVal;
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getDeclaredMethod("get", String.class);
            value = (String) get.invoke(clz, property);
            if (TextUtils.isEmpty(value)) {
                value = defaultVal;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            value = defaultVal;
        }
        return value;
    }


    @Override
    public final void onBackPressed() {
        finish();
    }

    public interface DismissCallback {
    }


}
