/*
 * Reads class- and field-level annotations by reflection and turns them into configuration and
 * view bindings for screens and dialogs. Class-level lookups return either the annotation's values
 * with defaults filled in, a new instance of the class the annotation names, or a library fallback
 * or null when the annotation is absent or construction fails. The field binders fill still-null
 * fields through findViewById, and any reflection failure is printed and swallowed.
 */
package com.syrifen.liblibrary.anotate;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.LayoutRes;
import android.util.Log;
import android.view.View;

import com.syrifen.liblibrary.R;
import com.syrifen.liblibrary.ui.act.ActivityCommentInit;
import com.syrifen.liblibrary.ui.loading.LibLoadingDialogView;
import com.syrifen.liblibrary.ui.loading.LoadingDialogView;
import com.syrifen.liblibrary.ui.permission.LibPermissionView;
import com.syrifen.liblibrary.ui.permission.PermissonView;
import com.syrifen.liblibrary.ui.widget.action.ActionConfig;
import com.syrifen.liblibrary.utils.ResourceUtils;

import java.lang.reflect.Field;

public class AnotateHelper {

    /**
     * Without BindAction only actionNead is set, to false; otherwise a zero background, back image
     * or title color is replaced by a library resource, while the right-side text, color and image
     * are copied as given, zero included.
     */
    public static ActionConfig getActionConfig(Class cl) {
        ActionConfig config = new ActionConfig();
        BindAction action = (BindAction) cl.getAnnotation(BindAction.class);
        if (action == null) {
            config.actionNead = false;
            return config;
        }
        config.actionNead = action.actionNead();
        config.actionBackground = (action.actionBackground() == 0) ? R.color.lib_white : action.actionBackground();
        config.actionBackImage = (action.actionBackImage() == 0) ? R.drawable.ic_lib_back : action.actionBackImage();
        config.actionTitle = action.actionTitle();
        config.actionTitleColor = (action.actionTitleColor() == 0) ? R.color.lib_black : action.actionTitleColor();
        config.actionRightTxt = action.actionRightTxt();
        config.actionRightTxtColor = action.actionRightTxtColor();
        config.actionRightImage = action.actionRightImage();
        return config;
    }

    @LayoutRes
    public static int getLayoutId(Class cl) {
        // 0 is returned when BindLayout is absent.
        BindLayout layout = (BindLayout) cl.getAnnotation(BindLayout.class);
        if (layout != null) {
            return layout.value();
        }
        return 0;
    }

    @LayoutRes
    public static int getLayoutId(Object o) {
        // Uses the runtime class, so the lookup starts at the concrete subclass rather than the
        // declared type.
        return getLayoutId(o.getClass());
    }

    /**
     * Returns null, not an empty array, when the annotation is absent.
     */
    public static String[] getPermissionMenifest(Class cl) {
        BindPermissionManifest permission = (BindPermissionManifest) cl.getAnnotation(BindPermissionManifest.class);
        if (permission != null) {
            return permission.value();
        }
        return null;
    }

    /**
     * Builds the named class through its no-argument constructor; a missing annotation and a
     * failing constructor both give null.
     */
    public static ActivityCommentInit getActivityInit(Class cl) {
        try {
            BindActivityInit activityInit = (BindActivityInit) cl.getAnnotation(BindActivityInit.class);
            if (activityInit != null) {
                return activityInit.value().newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike getActivityInit this never returns null: a missing BindPermission or a failed
     * construction falls back to LibPermissionView.
     */
    public static PermissonView getPermissionView(Class cl) {
        PermissonView ret = null;
        try {
            BindPermission permission = (BindPermission) cl.getAnnotation(BindPermission.class);
            if (permission != null) {
                ret= permission.value().newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(ret==null){
            return new LibPermissionView();
        }
        return ret;
    }

    /**
     * Same fallback rule as getPermissionView, with LibLoadingDialogView as the default.
     */
    public static LoadingDialogView getLoadingView(Class cl) {
        LoadingDialogView ret = null;
        try {
            BindLoading loading = (BindLoading) cl.getAnnotation(BindLoading.class);
            if (loading != null) {
                ret= loading.value().newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(ret==null){
            return new LibLoadingDialogView();
        }
        return ret;
    }

    /**
     * Fills each null BindView field of an Activity or Dialog; fields already set are left alone,
     * so calling this twice is harmless. An annotation value of 0 means the field name is passed
     * to ResourceUtils.getId, and a resulting 0 skips the field. Because the try wraps the whole
     * loop, one failure stops binding the remaining fields.
     */
    public static void bindView(Object o) {
        try {
            // getDeclaredFields lists only this class's own fields, so annotated fields declared
            // in a superclass are never bound.
            Field[] fields = o.getClass().getDeclaredFields();
            for (Field field : fields) {
                BindView bindView = field.getAnnotation(BindView.class);
                if (bindView != null) {
                    // Private fields must be made accessible before they can be read or written.
                    field.setAccessible(true);
                    Object filed = field.get(o);
                    if (filed == null) {
                        int id = bindView.value();
                        if (id == 0) {
                            id = ResourceUtils.getId(field.getName());
                        }
                        if (id != 0) {
                            // For an object that is neither Activity nor Dialog nothing is set
                            // here; the two-argument bindView handles those.
                            if (o instanceof Activity) {
                                field.set(o, ((Activity) o).findViewById(id));
                            }
                            if (o instanceof Dialog) {
                                field.set(o, ((Dialog) o).findViewById(id));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null BindClick field on an Activity gets its view looked up, the listener attached and the
     * view stored; a field already set only gets the listener if it holds a View. Null fields on
     * other object types are skipped.
     */
    public static void bindClick(Object o, View.OnClickListener clickListener) {
        try {
            Field[] fields = o.getClass().getDeclaredFields();
            for (Field field : fields) {
                BindClick bindClick = field.getAnnotation(BindClick.class);
                if (bindClick != null) {
                    field.setAccessible(true);
                    Object filed = field.get(o);
                    if (filed == null) {
                        if (o instanceof Activity) {
                            int id = bindClick.value();
                            if (id == 0) {
                                id = ResourceUtils.getId(field.getName());
                            }
                            if (id != 0) {
                                View ret=((Activity) o).findViewById(id);
                                // An id missing from the current layout leaves the field unbound.
                                if (ret != null) ret.setOnClickListener(clickListener);
                                field.set(o, ret);
                            }
                        }
                    } else {
                        if (filed instanceof View) {
                            ((View) filed).setOnClickListener(clickListener);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("bindClick", "faild");
        }
    }


    /**
     * Same id rules as the single-argument bindView, but searches inside the given view, so it
     * serves objects that are neither Activity nor Dialog.
     */
    public static void bindView(Object o, View view) {
        try {
            Field[] fields = o.getClass().getDeclaredFields();
            for (Field field : fields) {
                BindView bindView = field.getAnnotation(BindView.class);
                if (bindView != null) {
                    field.setAccessible(true);
                    Object filed = field.get(o);
                    if (filed == null) {
                        int id = bindView.value();
                        if (id == 0) {
                            id = ResourceUtils.getId(field.getName());
                        }
                        if (id != 0) {
                            field.set(o, view.findViewById(id));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
