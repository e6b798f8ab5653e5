/*
 * Base activity that builds its screen from class annotations read through AnotateHelper and then
 * runs a fixed set of subclass hooks. onCreate runs the saved-state hook if there is saved state,
 * then the annotated ActivityCommentInit. It sets either the plain layout or a LibActionBar
 * wrapping it, registers with AppManager, and calls beforInit, initView, initClick and initData in
 * that order. The action bar, the loading view and the permission view are held in fields; the
 * helper methods check them or create them on first use. Setup errors are either rethrown or
 * reported through LibCrashHelper, after which the activity finishes.
 */
package com.syrifen.liblibrary.ui.act;

import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.syrifen.liblibrary.anotate.AnotateHelper;
import com.syrifen.liblibrary.anotate.BindLoading;
import com.syrifen.liblibrary.click.LibDoubleClickListener;
import com.syrifen.liblibrary.crash.LibCrashHelper;
import com.syrifen.liblibrary.mvvm.BaseViewModel;
import com.syrifen.liblibrary.ui.AppManager;
import com.syrifen.liblibrary.ui.loading.LibLoadingDialogView;
import com.syrifen.liblibrary.ui.loading.LoadingDialogView;
import com.syrifen.liblibrary.ui.permission.PermissonView;
import com.syrifen.liblibrary.ui.widget.action.ActionConfig;
import com.syrifen.liblibrary.ui.widget.action.LibActionBar;
import com.syrifen.liblibrary.utils.LibUtils;
import com.syrifen.liblibrary.utils.LogUtils;

@BindLoading(LibLoadingDialogView.class)
public abstract class BaseActivity extends AppCompatActivity  implements View.OnClickListener {

    /**
     * Lifecycle owner returned by getLifecycle in place of the inherited one, so LiveData
     * observers bound to this activity, as in registerLoadingViewModel, use this registry.
     */
    private final LifecycleRegistry mRegistry = new LifecycleRegistry(this);


    @Override
    @NonNull
    public LifecycleRegistry getLifecycle() {
        return mRegistry;
    }

    /**
     * One shared listener, wrapping this activity's onClick, for every view wired through
     * setOnClickListener.
     */
    private LibDoubleClickListener clickListener;
    /**
     * Set only when the class's ActionConfig asks for a bar and a layout is bound; otherwise null,
     * and every action-bar helper below does nothing.
     */
    protected LibActionBar actionBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved-state hook runs only when the activity is being recreated, and any exception
        // from it is caught so creation continues.
        if(savedInstanceState!=null){
            try {
                onCreateToSaveInstanceState(savedInstanceState);
            }catch (Exception e){

            }
        }
        // Declared outside the try so the same instance can receive onViewInit after all views are
        // built.
        ActivityCommentInit init = null;
        try {
            LogUtils.d(getClass().getName()+" ==> onCreate");
            init=AnotateHelper.getActivityInit(getClass());
            if(init!=null){
                init.init(BaseActivity.this);
            }
        }catch (Exception e){
        }
        try {
            LibUtils.init(this,false,false);
            // A layout id of 0 means no layout is bound, and no content view is set at all.
            int layoutId = AnotateHelper.getLayoutId(getClass());
            if (layoutId != 0) {
                ActionConfig actionConfig = AnotateHelper.getActionConfig(getClass());
                if(actionConfig.actionNead){
                    actionBar = new LibActionBar(this);
                    // The bar takes the bound layout as its main content and is itself set as the
                    // content view below.
                    actionBar.addMainView(AnotateHelper.getLayoutId(getClass()));
                    actionBar.setBackClickListeler(new LibDoubleClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            leftClick();
                        }
                    }));
                    actionBar.setActionTitle(actionConfig.actionTitle);
                    actionBar.setActionBack(actionConfig.actionBackground);
                    actionBar.setActionTitleColor(actionConfig.actionTitleColor);
                    actionBar.setBackImge(actionConfig.actionBackImage);
                    actionBar.setRightTxtAndColor(actionConfig.actionRightTxt,actionConfig.actionRightTxtColor);
                    actionBar.setRightImage(actionConfig.actionRightImage);
                    // A right-side click reaches rightClick only when the bar has right text or a
                    // right image; with both at 0, no right listener is attached.
                    if(actionConfig.actionRightTxt!=0||actionConfig.actionRightImage!=0){
                        actionBar.setRightClickListener(new LibDoubleClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightClick();
                            }
                        }));
                    }
                    setContentView(actionBar);
                }else{
                    setContentView(layoutId);
                }
            }
            AppManager.get().addActivity(this);
            // Created before the hooks so that setOnClickListener calls inside initView or
            // initClick hand views a non-null listener.
            clickListener = new LibDoubleClickListener(this);
            beforInit();
            initView();
            initClick();
            initData();
            // Runs last, so the annotated init sees the finished views and the data loaded by
            // initData.
            if(init!=null){
                init.onViewInit(BaseActivity.this);
            }
        }catch (Exception e){
            // Setup failures are rethrown when LibUtils allows throwing; otherwise the error goes
            // to LibCrashHelper and the activity closes.
            if(LibUtils.isCanThrowException()){
                throw e;
            }else {
                LibCrashHelper.crash(e);
                finish();
            }
        }
    }

    public void setRightImage(@DrawableRes int res) {
        if(actionBar!=null){
            actionBar.setRightImage(res);
        }
    }

    protected  void setActionTitle(String title){
        if(actionBar!=null){
            actionBar.setActionTitle(title);
        }
    }

    /**
     * Returns 0 when there is no action bar, so callers can use the result as an offset without a
     * null check.
     */
    protected  int getActionHeight(){
        if(actionBar!=null){
            return actionBar.getActionHeight();
        }
        return 0;
    }

    protected  void setActionRightTxt(int res){
        if(actionBar!=null){
            actionBar.setRightTxt(res);
        }
    }
    protected  void setActionRightTxt(String res){
        if(actionBar!=null){
            actionBar.setRightTxt(res);
        }
    }

    protected void setFbTitle(String title) {
        if(actionBar!=null){
            actionBar.setFbTitle(title);
        }
    }

    protected void addTopView(View view) {
        if(actionBar!=null){
            actionBar.addTopView(view);
        }
    }


    /**
     * Default back action of the action bar, which closes the activity; subclasses override it to
     * change that.
     */
    protected void leftClick(){
        finish();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Looks the view up by id; an id not found yields null, which the overload below ignores.
     */
    protected void setOnClickListener(@IdRes int id) {
        setOnClickListener(findViewById(id));
    }

    protected void setOnClickListener(View view) {
        if (view == null) return;
        view.setOnClickListener(clickListener);
    }

    protected abstract void initView();

    protected void beforInit() {

    }

    protected void initClick() {

    }

    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d(getClass().getName()+" ==> onDestroy");
        // Unregisters from AppManager before the subclass hook runs; any exception thrown by
        // onBaseDestroy is caught so destruction still completes.
        AppManager.get().removeActivity(this);
        try {
            onBaseDestroy();
        }catch (Exception e){

        }
    }

    protected void onBaseDestroy() {

    }

    protected void rightClick() {

    }

    private PermissonView permisonView;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results reach the permission view only if getPermision was called earlier; before that
        // the field is null and only the superclass sees them.
        if(permisonView!=null){
            permisonView.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    private LoadingDialogView loadingDialogView;

    public LoadingDialogView getLoading() {
        // Built on first use from this class's annotations through AnotateHelper and initialised
        // once with this activity; later calls return the same instance.
        if(loadingDialogView==null){
            loadingDialogView = AnotateHelper.getLoadingView(getClass());
            loadingDialogView.initLoading(null, this);
        }
        return loadingDialogView;
    }


    /**
     * Created on first call and initialised with this activity; the same instance also receives
     * permission results in onRequestPermissionsResult.
     */
    public PermissonView getPermision() {
        if(permisonView==null){
            permisonView = AnotateHelper.getPermissionView(getClass());
            permisonView.initPermision(this);
        }
        return permisonView;
    }


    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d(getClass().getName()+" ==> onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.d(getClass().getName()+" ==> onPause");
    }

    public void showGuidePop(View view, int step) {

    }

    protected void registerLoadingViewModel(BaseViewModel baseViewModel) {
        // Observes the model's loading flag with this activity as lifecycle owner: true shows the
        // loading view and false hides it, creating that view on the first change if needed.
        baseViewModel.loaddingState.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if(aBoolean){
                    getLoading().showLoading(null);
                }else {
                    getLoading().hindLoading(null);
                }
            }
        });
    }

    /**
     * Hook for subclasses to restore state; the default only logs the class name.
     */
    protected void onCreateToSaveInstanceState(Bundle savedInstanceState) {
        Log.e("LOG_TAG","onCreateToSaveInstanceState ==> "+getClass().getName());
    }
}
