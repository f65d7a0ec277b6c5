/*
 * Frames every screen in one shared layout. onCreate inflates activity_base, finds its header
 * views and places the subclass's binding below them with all the remaining height. It then routes
 * back presses through onHandleOnBackPressed. The binding class is found by reflection on the
 * generic superclass chain, and its static inflate(LayoutInflater) is called. A single loading
 * dialog is built lazily and dismissed in onDestroy.
 */
package com.obsarex.base.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import com.obsarex.base.R;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;

/**
 * A screen over the view binding of its type argument: inflates it as {@link #mBinding} under the
 * shared header, then calls {@link #initView()} and, unless that finished the screen,
 * {@link #onEvent()}. The header shows once a title or a right menu is set.
 */
public abstract class BaseActivity<VB extends ViewBinding> extends AppCompatActivity {
    /**
     * Set in onCreate before initView runs, so subclasses can use it from initView on; it is null
     * before onCreate.
     */
    public VB mBinding;
    protected ImageView mIvLeftBack;
    protected TextView mTvCenterTitle;
    private View titleBar;
    private ImageView ivRight;
    private TextView tvRightMenu;
    /**
     * Built on the first showLoadingDialog and reused after that, so each screen holds at most one
     * loading dialog.
     */
    private Dialog loadingDialog;

    public abstract void initView();

    public abstract void onEvent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent, so the root's own layout params from activity_base are not
        // applied; the LinearLayout becomes the content view below.
        LinearLayout root = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_base, null);
        titleBar = root.findViewById(R.id.title_bar);
        mIvLeftBack = root.findViewById(R.id.iv_left_back);
        mTvCenterTitle = root.findViewById(R.id.tv_center_title);
        ivRight = root.findViewById(R.id.iv_right);
        tvRightMenu = root.findViewById(R.id.tv_right_menu);
        mIvLeftBack.setOnClickListener(v -> finish());
        mBinding = inflateBinding();
        // Height 0 with weight 1 gives the binding all the space the header leaves in the root.
        root.addView(mBinding.getRoot(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // Registered with this activity as lifecycle owner, so the callback is removed when the
        // screen is destroyed.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (!onHandleOnBackPressed()) {
                    // To let the default happen, the callback disables itself for one dispatch so
                    // the dispatcher reaches the next handler, then re-enables for later presses;
                    // without this the call would come straight back here.
                    setEnabled(false);
                    getOnBackPressedDispatcher().onBackPressed();
                    setEnabled(true);
                }
            }
        });
        initView();
        // If initView called finish, onEvent is skipped so event wiring does not run on a closing
        // screen.
        if (!isFinishing()) {
            onEvent();
        }
    }

    /** Back was pressed: true when the screen handled it, false for the default (closing). */
    public boolean onHandleOnBackPressed() {
        return false;
    }

    /** A request that this screen owns has started. */
    public void onStart(Call call) {
    }

    @SuppressWarnings("unchecked")
    private VB inflateBinding() {
        Type type = getClass().getGenericSuperclass();
        // Walks up the superclass chain until it reaches BaseActivity itself. Take Foo extends
        // Mid, and Mid extends BaseActivity<XBinding>: Foo's superclass Mid is a plain Class, so
        // the loop moves on to Mid's generic superclass, BaseActivity<XBinding>, and stops.
        while (!(type instanceof ParameterizedType)
                || ((ParameterizedType) type).getRawType() != BaseActivity.class) {
            type = ((Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type))
                    .getGenericSuperclass();
        }
        // The first type argument is cast to Class, so it must be a concrete binding class, not a
        // type variable.
        Class<?> bindingClass = (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0];
        try {
            // Calls the binding's static one-argument inflate. A binding without that method
            // throws NoSuchMethodException, which is rethrown below as IllegalStateException.
            return (VB) bindingClass.getMethod("inflate", LayoutInflater.class).invoke(null, getLayoutInflater());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot inflate " + bindingClass, e);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        mTvCenterTitle.setText(title);
        // Setting any title, even an empty one, makes the header visible.
        titleBar.setVisibility(View.VISIBLE);
    }

    public void showRightIm(boolean show) {
        ivRight.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            titleBar.setVisibility(View.VISIBLE);
        }
    }

    public void showRightTv(boolean show) {
        tvRightMenu.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            titleBar.setVisibility(View.VISIBLE);
        }
    }

    public void setRightTvText(String text) {
        tvRightMenu.setText(text);
    }

    public void setRightTvTextSize(int sp) {
        tvRightMenu.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public TextView getRightTvMenu() {
        return tvRightMenu;
    }

    public void click(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    public void showLoadingDialog(String message) {
        // The dialog is built once from dialog_loading and cannot be cancelled by back or by a
        // touch outside it.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(R.layout.dialog_loading);
            loadingDialog.setCancelable(false);
        }
        TextView text = loadingDialog.findViewById(R.id.tv_loading);
        // A null or empty message falls back to the loading string.
        text.setText(TextUtils.isEmpty(message) ? getString(R.string.loading) : message);
        // On a finishing screen the text is still set but the dialog is not shown.
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    public void hideDialog() {
        // Does nothing when the dialog was never built or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public int getNavigationBarHeightApi15() {
        // Looks up the platform's navigation_bar_height dimension by name; an id of 0 means the
        // resource is absent, so the height is 0.
        int id = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id == 0 ? 0 : getResources().getDimensionPixelSize(id);
    }

    /** Keeps the view's content clear of the navigation bar. */
    public void setViewNavigationHeight(View view) {
        // Adds to the existing bottom padding, so each call grows it again by the bar height.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(),
                view.getPaddingBottom() + getNavigationBarHeightApi15());
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the activity is destroyed, so a showing dialog is not left
        // attached to a dead window.
        hideDialog();
        super.onDestroy();
    }
}
