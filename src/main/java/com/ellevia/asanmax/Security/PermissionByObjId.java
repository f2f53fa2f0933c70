/*
 * Applies per-widget visibility and enabled settings, kept in the local MobileDbHelper store, to
 * Android views and menu items, using each widget's resource entry name as the key. Every variant
 * resolves that name from the widget's id and fetches the stored WidgetAttr. When no record
 * exists, it inserts a new one carrying the caller's caption, activity title and a fixed type
 * label. Otherwise it maps the stored visibility code and the "1" enabled flag onto the widget,
 * and for text views onto optional companion views. Any exception inside that lookup-and-apply
 * block is swallowed, and the widget keeps whatever state it had reached.
 */
package com.ellevia.asanmax.Security;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.models.WidgetAttr;

/**
 * Holds only a Context, and each call builds its own MobileDbHelper, so no permission data is
 * cached on the instance between calls.
 */
public class PermissionByObjId {

    /**
     * Feeds the database helper and getResourceEntryName in every method except the two overloads
     * that take their own Context parameter, which shadow this field.
     */
    private Context context;

    /**
     * The context must expose the resources that declare the widgets' ids, because every method
     * turns an id into its entry name through these resources.
     */
    public PermissionByObjId(Context context){
        this.context = context;
    }

    /**
     * Handles a Button. On first sight it registers the button with type "Button"; later calls
     * apply the stored visibility and enabled state. Nothing is returned, so callers cannot tell
     * which branch ran.
     */
    public void CheckWidget(Button myBtn, String activity_title, String caption) {
        MobileDbHelper dbHelper = new MobileDbHelper(context);
        String userId = dbHelper.getSettingValue("user_id");
        // The entry name is the id's name without package or type, so an id declared as
        // @+id/btnSave gives the key "btnSave". This call sits outside the try, so a button
        // without a resource id makes it throw Resources.NotFoundException to the caller.
        String fld_widget_text = context.getResources().getResourceEntryName(myBtn.getId());
        String WidgetId = Integer.toString(myBtn.getId());
        try {

            // The record is read before existence is checked. When the name is absent, the
            // registration branch runs instead and this value is never used.
            WidgetAttr widget = dbHelper.getWidgetByName(fld_widget_text);

            // With no stored record, a new one is inserted and nothing is applied, so on this call
            // the button keeps its layout-defined visibility and enabled state.
            if (!dbHelper.checkWidgetAttrByName(fld_widget_text)) {
                WidgetAttr newWidget = new WidgetAttr();
                // The inserted record is keyed by the same entry name, which lets the existence
                // check match it on later calls.
                newWidget.setFld_widget_text(context.getResources().getResourceEntryName(myBtn.getId()));

                newWidget.setNew(true);
                newWidget.setFld_widget_caption(caption);
                newWidget.setFld_widget_type("Button");
                newWidget.setFld_widget_activity_title(activity_title);

                dbHelper.insertWidgetAttr(newWidget);
            } else if (fld_widget_text.equals(widget.getFld_widget_text())) {
                // Reached only when the stored record's name equals the key exactly. A null
                // visibility skips the switch and leaves the current visibility in place.
                if (widget.getFld_widget_visibility() != null) {

                    // The codes match Android's View constants: "0" is VISIBLE, "4" is INVISIBLE
                    // (hidden but keeps its space) and "8" is GONE (hidden and takes no space).
                    // Any other string, such as "2", falls to default and shows the button.
                    switch (widget.getFld_widget_visibility()) {
                        case "0":
                            myBtn.setVisibility(View.VISIBLE);
                            break;
                        case "4":
                            myBtn.setVisibility(View.INVISIBLE);
                            break;
                        case "8":
                            myBtn.setVisibility(View.GONE);
                            break;
                        default:
                            myBtn.setVisibility(View.VISIBLE);
                    }
                }

                // Enabled state is applied independently of visibility, so a record may set either
                // one, both or neither.
                if (fld_widget_text.equals(widget.getFld_widget_text())) {
                    if (widget.getFld_widget_enabled() != null) {
                        // Only the exact string "1" enables. "0", "true" or an empty string
                        // disable the button, and a null value leaves its enabled state alone.
                        myBtn.setEnabled("1".equals(widget.getFld_widget_enabled()));
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Handles a TextView with an optional label and an optional touchable View that follow the
     * text view's visibility. Null companions are skipped, and only the text view itself receives
     * the enabled flag.
     */
    public void CheckWidget(TextView mytxtView, String activity_title, TextView txtViewLabel,View txtViewTouchable, String caption) {
        MobileDbHelper dbHelper = new MobileDbHelper(context);
        // Only the text view's entry name is used as a key, so the label and touchable views never
        // get records of their own through this method.
        String fld_widget_text = context.getResources().getResourceEntryName(mytxtView.getId());
        String WidgetId = Integer.toString(mytxtView.getId());
        try {
            WidgetAttr widget = dbHelper.getWidgetByName(fld_widget_text);
            // First sight registers the text view with type "TextView". Its companions are not
            // registered.
            if (!dbHelper.checkWidgetAttrByName(fld_widget_text)) {
                WidgetAttr newWidget = new WidgetAttr();
                newWidget.setFld_widget_text(context.getResources().getResourceEntryName(mytxtView.getId()));

                newWidget.setNew(true);
                newWidget.setFld_widget_caption(caption);
                newWidget.setFld_widget_type("TextView");
                newWidget.setFld_widget_activity_title(activity_title);

                dbHelper.insertWidgetAttr(newWidget);
            } else if (fld_widget_text.equals(widget.getFld_widget_text())) {
                if (widget.getFld_widget_visibility() != null) {
                    // Each case gives all present views the same visibility. A stored "8" makes
                    // the text view, label and touch area all GONE, which collapses the whole row.
                    switch (widget.getFld_widget_visibility()) {
                        case "0":
                            mytxtView.setVisibility(View.VISIBLE);
                            if (txtViewLabel != null) {
                                txtViewLabel.setVisibility(View.VISIBLE);
                            }
                            if (txtViewTouchable != null) {
                                txtViewTouchable.setVisibility(View.VISIBLE);
                            }
                            break;
                        case "4":
                            mytxtView.setVisibility(View.INVISIBLE);
                            if (txtViewLabel != null) {
                                txtViewLabel.setVisibility(View.INVISIBLE);
                            }
                            if (txtViewTouchable != null) {
                                txtViewTouchable.setVisibility(View.INVISIBLE);
                            }
                            break;
                        case "8":
                            mytxtView.setVisibility(View.GONE);
                            if (txtViewLabel != null) {
                                txtViewLabel.setVisibility(View.GONE);
                            }
                            if (txtViewTouchable != null) {
                                txtViewTouchable.setVisibility(View.GONE);
                            }
                            break;

                        default:
                            mytxtView.setVisibility(View.VISIBLE);
                            if (txtViewLabel != null) {
                                txtViewLabel.setVisibility(View.VISIBLE);
                            }
                            if (txtViewTouchable != null) {
                                txtViewTouchable.setVisibility(View.VISIBLE);
                            }
                    }
                }
                if (fld_widget_text.equals(widget.getFld_widget_text())) {
                    if (widget.getFld_widget_enabled() != null) {
                        // The label and the touchable view keep their own enabled state; only the
                        // text view follows the stored flag.
                        mytxtView.setEnabled("1".equals(widget.getFld_widget_enabled()));
                    }
                }
            }
        } catch (Exception ex) {
        }

    }

    /**
     * Behaves like the View-typed overload, but the touchable companion is declared as TextView.
     * Java picks this one when the fourth argument's static type is TextView or a literal null,
     * and the View overload otherwise.
     */
    public void CheckWidget(TextView mytxtView, String activity_title, TextView txtViewLabel, TextView txtViewTouchable, String caption) {
        MobileDbHelper dbHelper = new MobileDbHelper(context);
        String fld_widget_text = context.getResources().getResourceEntryName(mytxtView.getId());
        String WidgetId = Integer.toString(mytxtView.getId());
        try {
            WidgetAttr widget = dbHelper.getWidgetByName(fld_widget_text);
            if (!dbHelper.checkWidgetAttrByName(fld_widget_text)) {
                WidgetAttr newWidget = new WidgetAttr();
                newWidget.setFld_widget_text(context.getResources().getResourceEntryName(mytxtView.getId()));

                newWidget.setNew(true);
                newWidget.setFld_widget_caption(caption);
                newWidget.setFld_widget_type("TextView");
                newWidget.setFld_widget_activity_title(activity_title);

                dbHelper.insertWidgetAttr(newWidget);
            } else if (fld_widget_text.equals(widget.getFld_widget_text())) {
                if (widget.getFld_widget_visibility() != null) {
                    // The switch mirrors the companion handling above: "4" hides all three views
                    // but keeps their space, and "8" removes them from the layout.
                    switch (widget.getFld_widget_visibility()) {
                        case "0":
                            mytxtView.setVisibility(View.VISIBLE);
                            if (txtViewLabel != null) {
                                txtViewLabel.setVisibility(View.VISIBLE);
                            }
                            if (txtViewTouchable != null) {
                                txtViewTouchable.setVisibility(View.VISIBLE);
                            }
                            break;
                        case "4":
                            mytxtView.setVisibility(View.INVISIBLE);
                            if (txtViewLabel != null) {
                                txtViewLabel.setVisibility(View.INVISIBLE);
                            }
                            if (txtViewTouchable != null) {
                                txtViewTouchable.setVisibility(View.INVISIBLE);
                            }
                            break;
                        case "8":
                            mytxtView.setVisibility(View.GONE);
                            if (txtViewLabel != null) {
                                txtViewLabel.setVisibility(View.GONE);
                            }
                            if (txtViewTouchable != null) {
                                txtViewTouchable.setVisibility(View.GONE);
                            }
                            break;

                        default:
                            mytxtView.setVisibility(View.VISIBLE);
                            if (txtViewLabel != null) {
                                txtViewLabel.setVisibility(View.VISIBLE);
                            }
                            if (txtViewTouchable != null) {
                                txtViewTouchable.setVisibility(View.VISIBLE);
                            }
                    }
                }
                if (fld_widget_text.equals(widget.getFld_widget_text())) {
                    if (widget.getFld_widget_enabled() != null) {
                        mytxtView.setEnabled("1".equals(widget.getFld_widget_enabled()));
                    }
                }
            }
        } catch (Exception ex) {
        }

    }


    /**
     * Returns true when the stored record supplied a visibility or enabled value that was applied.
     * It returns false on first registration, when both values are null, when the names differ, or
     * when an exception occurs before either flag is set.
     */
    public boolean CheckWidget(TextView mytxtView, String activity_title, TextView mytxtViewTouchable, String caption) {
        MobileDbHelper dbHelper = new MobileDbHelper(context);
        String fld_widget_text = context.getResources().getResourceEntryName(mytxtView.getId());
        String WidgetId = Integer.toString(mytxtView.getId());
        // true once a stored visibility or enabled state has been applied
        boolean applied = false;
        try {
            WidgetAttr widget = dbHelper.getWidgetByName(fld_widget_text);
            // Registration leaves applied false, so callers see false both for a brand-new widget
            // and for one with nothing stored.
            if (!dbHelper.checkWidgetAttrByName(fld_widget_text)) {
                WidgetAttr newWidget = new WidgetAttr();
                newWidget.setFld_widget_text(context.getResources().getResourceEntryName(mytxtView.getId()));

                newWidget.setNew(true);
                newWidget.setFld_widget_caption(caption);
                newWidget.setFld_widget_type("TextView");
                newWidget.setFld_widget_activity_title(activity_title);

                dbHelper.insertWidgetAttr(newWidget);
            } else if (fld_widget_text.equals(widget.getFld_widget_text())) {
                if (widget.getFld_widget_visibility() != null) {
                    // Set before the switch, so true means a value was present, even an
                    // unrecognised code that ends up showing the views. If an exception follows
                    // this line, the method still returns true.
                    applied = true;
                    // There is no "0" case: "0" and any unknown code reach default and show both
                    // views. For example, "4" hides the text view and its touchable companion
                    // while keeping their space.
                    switch (widget.getFld_widget_visibility()) {
                        case "4":
                            mytxtView.setVisibility(View.INVISIBLE);
                            if (mytxtViewTouchable != null) {
                                mytxtViewTouchable.setVisibility(View.INVISIBLE);
                            }
                            break;
                        case "8":
                            mytxtView.setVisibility(View.GONE);
                            if (mytxtViewTouchable != null) {
                                mytxtViewTouchable.setVisibility(View.GONE);
                            }
                            break;

                        default:
                            mytxtView.setVisibility(View.VISIBLE);
                            if (mytxtViewTouchable != null) {
                                mytxtViewTouchable.setVisibility(View.VISIBLE);
                            }
                    }
                }
                if (fld_widget_text.equals(widget.getFld_widget_text())) {
                    if (widget.getFld_widget_enabled() != null) {
                        // An enabled value alone is enough to report true, even when visibility
                        // was null and untouched.
                        applied = true;
                        mytxtView.setEnabled("1".equals(widget.getFld_widget_enabled()));
                    }
                }
            }
        } catch (Exception ex) {
        }
        return applied;
    }

    /**
     * Matches the label-plus-extra TextView overload but uses the passed Context, not the field,
     * for both the helper and the resource lookup. The resource lookup therefore depends on the
     * caller's context having the view's id.
     */
    public void CheckWidget(TextView mytxtView, String activity_title, TextView mytxtViewLable,TextView mytxtViewExtra, String caption , Context context) {
        MobileDbHelper dbHelper = new MobileDbHelper(context);
        String fld_widget_text = context.getResources().getResourceEntryName(mytxtView.getId());
        String WidgetId = Integer.toString(mytxtView.getId());
        try {
            WidgetAttr widget = dbHelper.getWidgetByName(fld_widget_text);
            if (!dbHelper.checkWidgetAttrByName(fld_widget_text)) {
                WidgetAttr newWidget = new WidgetAttr();
                newWidget.setFld_widget_text(context.getResources().getResourceEntryName(mytxtView.getId()));

                newWidget.setNew(true);
                newWidget.setFld_widget_caption(caption);
                newWidget.setFld_widget_type("TextView");
                newWidget.setFld_widget_activity_title(activity_title);

                dbHelper.insertWidgetAttr(newWidget);
            } else if (fld_widget_text.equals(widget.getFld_widget_text())) {
                if (widget.getFld_widget_visibility() != null) {
                    // All three views share the stored code. "0" and unknown codes show them, "4"
                    // hides them while keeping space, and "8" removes them from the layout.
                    switch (widget.getFld_widget_visibility()) {
                        case "0":
                            mytxtView.setVisibility(View.VISIBLE);
                            if (mytxtViewLable != null) {
                                mytxtViewLable.setVisibility(View.VISIBLE);
                            }
                            if (mytxtViewExtra != null) {
                                mytxtViewExtra.setVisibility(View.VISIBLE);
                            }
                            break;
                        case "4":
                            mytxtView.setVisibility(View.INVISIBLE);
                            if (mytxtViewLable != null) {
                                mytxtViewLable.setVisibility(View.INVISIBLE);
                            }
                            if (mytxtViewExtra != null) {
                                mytxtViewExtra.setVisibility(View.INVISIBLE);
                            }
                            break;
                        case "8":
                            mytxtView.setVisibility(View.GONE);
                            if (mytxtViewLable != null) {
                                mytxtViewLable.setVisibility(View.GONE);
                            }
                            if (mytxtViewExtra != null) {
                                mytxtViewExtra.setVisibility(View.GONE);
                            }
                            break;

                        default:
                            mytxtView.setVisibility(View.VISIBLE);
                            if (mytxtViewLable != null) {
                                mytxtViewLable.setVisibility(View.VISIBLE);
                            }
                            if (mytxtViewExtra != null) {
                                mytxtViewExtra.setVisibility(View.VISIBLE);
                            }
                    }
                }
                if (fld_widget_text.equals(widget.getFld_widget_text())) {
                    if (widget.getFld_widget_enabled() != null) {
                        // Only the main text view follows the enabled flag; the label and extra
                        // view are left as they are.
                        mytxtView.setEnabled("1".equals(widget.getFld_widget_enabled()));
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Returns whether the view ends up shown. It returns false after first registration or a
     * failed lookup, false for stored "4" or "8", and true for "0", a null visibility or an
     * unrecognised code. For example, stored "8" makes all three views GONE and returns false.
     */
    public boolean CheckWidget_override(TextView mytxtView, String activity_title, TextView mytxtViewLable,
                                        TextView mytxtViewExtra, String caption) {
        MobileDbHelper dbHalper = new MobileDbHelper(context);
        String fld_widget_text = context.getResources().getResourceEntryName(mytxtView.getId());
        String WidgetId = Integer.toString(mytxtView.getId());
        // Declared outside the try so the apply step below can read it. The catch returns early,
        // so the widget is always assigned once control passes that block.
        WidgetAttr widget;
        try {
            widget = dbHalper.getWidgetByName(fld_widget_text);
            if (!dbHalper.checkWidgetAttrByName(fld_widget_text)) {
                WidgetAttr newWidget = new WidgetAttr();
                newWidget.setFld_widget_text(context.getResources().getResourceEntryName(mytxtView.getId()));

                newWidget.setNew(true);
                newWidget.setFld_widget_caption(caption);
                newWidget.setFld_widget_type("TextView");
                newWidget.setFld_widget_activity_title(activity_title);

                dbHalper.insertWidgetAttr(newWidget);
                // First registration reports false, the same value as a hidden view, so the result
                // alone cannot tell the two cases apart.
                return false;
            }
        } catch (Exception ex) {
            // Any failure during lookup or registration also reports false, and no visibility or
            // enabled state is applied.
            return false;
        }
        // false when the stored visibility hides the view
        boolean visible = true;
        // Exceptions here are swallowed, and visible keeps the value it had at that point; a
        // failure before the switch still returns true.
        try {
            if (fld_widget_text.equals(widget.getFld_widget_text())) {
                if (widget.getFld_widget_visibility() != null) {
                    switch (widget.getFld_widget_visibility()) {
                        case "0":
                            mytxtView.setVisibility(View.VISIBLE);
                            if (mytxtViewLable != null) {
                                mytxtViewLable.setVisibility(View.VISIBLE);
                            }
                            if (mytxtViewExtra != null) {
                                mytxtViewExtra.setVisibility(View.VISIBLE);
                            }
                            break;
                        case "4":
                            // Set before the view calls, so the result reflects the stored code
                            // even if a later setVisibility throws.
                            visible = false;
                            mytxtView.setVisibility(View.INVISIBLE);
                            if (mytxtViewLable != null) {
                                mytxtViewLable.setVisibility(View.INVISIBLE);
                            }
                            if (mytxtViewExtra != null) {
                                mytxtViewExtra.setVisibility(View.INVISIBLE);
                            }
                            break;
                        case "8":
                            visible = false;
                            mytxtView.setVisibility(View.GONE);
                            if (mytxtViewLable != null) {
                                mytxtViewLable.setVisibility(View.GONE);
                            }
                            if (mytxtViewExtra != null) {
                                mytxtViewExtra.setVisibility(View.GONE);
                            }
                            break;

                        default:
                            mytxtView.setVisibility(View.VISIBLE);
                            if (mytxtViewLable != null) {
                                mytxtViewLable.setVisibility(View.VISIBLE);
                            }
                            if (mytxtViewExtra != null) {
                                mytxtViewExtra.setVisibility(View.VISIBLE);
                            }
                    }
                }
                // The enabled flag is applied to the main text view only and does not affect the
                // returned value.
                if (fld_widget_text.equals(widget.getFld_widget_text())) {
                    if (widget.getFld_widget_enabled() != null) {
                        mytxtView.setEnabled("1".equals(widget.getFld_widget_enabled()));
                    }
                }
            }
        } catch (Exception ex) {
        }
        return visible;
    }

    /**
     * Handles a LinearLayout as a single target. setEnabled on a ViewGroup does not cascade to its
     * children, so only the layout's own enabled state changes.
     */
    public void CheckWidget(LinearLayout myLinearLayout, String activity_title, String caption) {
        MobileDbHelper dbHelper = new MobileDbHelper(context);
        String fld_widget_text = context.getResources().getResourceEntryName(myLinearLayout.getId());
        String WidgetId = Integer.toString(myLinearLayout.getId());
        try {
            WidgetAttr widget = dbHelper.getWidgetByName(fld_widget_text);
            if (!dbHelper.checkWidgetAttrByName(fld_widget_text)) {
                WidgetAttr newWidget = new WidgetAttr();
                newWidget.setFld_widget_text(context.getResources().getResourceEntryName(myLinearLayout.getId()));

                newWidget.setNew(true);
                newWidget.setFld_widget_caption(caption);
                // Registered with type "LinearLayout" so layout records share the store with
                // buttons and text views under their entry names.
                newWidget.setFld_widget_type("LinearLayout");
                newWidget.setFld_widget_activity_title(activity_title);

                dbHelper.insertWidgetAttr(newWidget);
            } else if (fld_widget_text.equals(widget.getFld_widget_text())) {
                if (widget.getFld_widget_visibility() != null) {
                    // "4" keeps the layout's space while hiding it and its children; "8" removes
                    // it and its children from the parent's layout.
                    switch (widget.getFld_widget_visibility()) {
                        case "0":
                            myLinearLayout.setVisibility(View.VISIBLE);
                            break;
                        case "4":
                            myLinearLayout.setVisibility(View.INVISIBLE);
                            break;
                        case "8":
                            myLinearLayout.setVisibility(View.GONE);
                            break;
                        default:
                            myLinearLayout.setVisibility(View.VISIBLE);
                    }
                }
                if (fld_widget_text.equals(widget.getFld_widget_text())) {
                    if (widget.getFld_widget_enabled() != null) {
                        myLinearLayout.setEnabled("1".equals(widget.getFld_widget_enabled()));
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Returns true when it registered the layout, when nothing was stored, or when the names
     * differ. A record with visibility "8" makes the layout GONE and returns false; a record with
     * both values null returns true.
     */
    public boolean CheckWidget_override(LinearLayout myLinearLayout, String activity_title, String caption) {
        MobileDbHelper dbHelper = new MobileDbHelper(context);
        String fld_widget_text = context.getResources().getResourceEntryName(myLinearLayout.getId());
        String WidgetId = Integer.toString(myLinearLayout.getId());
        // false once any stored visibility or enabled state has been applied
        boolean result = true;
        try {
            WidgetAttr widget = dbHelper.getWidgetByName(fld_widget_text);
            if (!dbHelper.checkWidgetAttrByName(fld_widget_text)) {
                WidgetAttr newWidget = new WidgetAttr();
                newWidget.setFld_widget_text(context.getResources().getResourceEntryName(myLinearLayout.getId()));

                newWidget.setNew(true);
                newWidget.setFld_widget_caption(caption);
                newWidget.setFld_widget_type("LinearLayout");
                newWidget.setFld_widget_activity_title(activity_title);

                dbHelper.insertWidgetAttr(newWidget);
                // Registration returns true right away, the same result as a record with no stored
                // values.
                return true;
            } else if (fld_widget_text.equals(widget.getFld_widget_text())) {
                if (widget.getFld_widget_visibility() != null) {
                    result = false;
                    // There is no "0" case: "0" and unknown codes reach default and show the
                    // layout, yet still report false because a value was present.
                    switch (widget.getFld_widget_visibility()) {
                        case "4":
                            myLinearLayout.setVisibility(View.INVISIBLE);
                            break;
                        case "8":
                            myLinearLayout.setVisibility(View.GONE);
                            break;
                        default:
                            myLinearLayout.setVisibility(View.VISIBLE);
                    }
                }
                if (fld_widget_text.equals(widget.getFld_widget_text())) {
                    if (widget.getFld_widget_enabled() != null) {
                        // An enabled value alone also flips the result to false, even when
                        // visibility was not touched.
                        result = false;
                        myLinearLayout.setEnabled("1".equals(widget.getFld_widget_enabled()));
                    }
                }
            }
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Matches the three-argument LinearLayout overload, except that the passed Context, not the
     * field, creates the helper and resolves the entry name.
     */
    public void CheckWidget(LinearLayout myLinearLayout, String activity_title, String caption, Context context) {
        MobileDbHelper dbHelper = new MobileDbHelper(context);
        String fld_widget_text = context.getResources().getResourceEntryName(myLinearLayout.getId());
        String WidgetId = Integer.toString(myLinearLayout.getId());
        try {
            WidgetAttr widget = dbHelper.getWidgetByName(fld_widget_text);
            if (!dbHelper.checkWidgetAttrByName(fld_widget_text)) {
                WidgetAttr newWidget = new WidgetAttr();
                newWidget.setFld_widget_text(context.getResources().getResourceEntryName(myLinearLayout.getId()));

                newWidget.setNew(true);
                newWidget.setFld_widget_caption(caption);
                newWidget.setFld_widget_type("LinearLayout");
                newWidget.setFld_widget_activity_title(activity_title);

                dbHelper.insertWidgetAttr(newWidget);
            } else if (fld_widget_text.equals(widget.getFld_widget_text())) {
                if (widget.getFld_widget_visibility() != null) {
                    switch (widget.getFld_widget_visibility()) {
                        case "0":
                            myLinearLayout.setVisibility(View.VISIBLE);
                            break;
                        case "4":
                            myLinearLayout.setVisibility(View.INVISIBLE);
                            break;
                        case "8":
                            myLinearLayout.setVisibility(View.GONE);
                            break;
                        default:
                            myLinearLayout.setVisibility(View.VISIBLE);
                    }
                }
                if (fld_widget_text.equals(widget.getFld_widget_text())) {
                    if (widget.getFld_widget_enabled() != null) {
                        myLinearLayout.setEnabled("1".equals(widget.getFld_widget_enabled()));
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Handles a menu item, using getItemId for the key; that id must name a resource, or the
     * lookup throws before the try. A menu item can only be shown or hidden.
     */
    public void CheckWidget(MenuItem myMenuItem, String activity_title, String caption) {
        MobileDbHelper dbHelper = new MobileDbHelper(context);
        // The key comes from the item id's entry name, so a menu item and a view that share the
        // same id name share one record.
        String fld_widget_text = context.getResources().getResourceEntryName(myMenuItem.getItemId());
        String WidgetId = Integer.toString(myMenuItem.getItemId());
        try {
            WidgetAttr widget = dbHelper.getWidgetByName(fld_widget_text);
            if (!dbHelper.checkWidgetAttrByName(fld_widget_text)) {
                WidgetAttr newWidget = new WidgetAttr();
                newWidget.setFld_widget_text(fld_widget_text);

                newWidget.setNew(true);
                newWidget.setFld_widget_caption(caption);
                newWidget.setFld_widget_type("MenuItem");
                newWidget.setFld_widget_activity_title(activity_title);

                dbHelper.insertWidgetAttr(newWidget);
            } else if (fld_widget_text.equals(widget.getFld_widget_text())) {
                if (widget.getFld_widget_visibility() != null) {
                    // "4" and "8" both call setVisible(false), because a menu item has no layout
                    // space to keep; "0" and unknown codes show it.
                    switch (widget.getFld_widget_visibility()) {
                        case "0":
                            myMenuItem.setVisible(true);
                            break;
                        case "4":
                            myMenuItem.setVisible(false);
                            break;
                        case "8":
                            myMenuItem.setVisible(false);
                            break;
                        default:
                            myMenuItem.setVisible(true);
                    }
                }
                if (fld_widget_text.equals(widget.getFld_widget_text())) {
                    if (widget.getFld_widget_enabled() != null) {
                        // As with views, only the exact string "1" enables the item, and a null
                        // value leaves it as it is.
                        myMenuItem.setEnabled("1".equals(widget.getFld_widget_enabled()));
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Handles a ListView. It registers it with type "ListView" on first sight, but afterwards
     * applies only the enabled flag; stored visibility codes are ignored here.
     */
    public void CheckWidget(ListView myListViewItem, String activity_title, String caption) {
        MobileDbHelper dbHelper = new MobileDbHelper(context);
        String fld_widget_text = context.getResources().getResourceEntryName(myListViewItem.getId());
        try {
            WidgetAttr widget = dbHelper.getWidgetByName(fld_widget_text);
            if (!dbHelper.checkWidgetAttrByName(fld_widget_text)) {
                WidgetAttr newWidget = new WidgetAttr();
                newWidget.setFld_widget_text(fld_widget_text);
                newWidget.setNew(true);
                newWidget.setFld_widget_caption(caption);
                newWidget.setFld_widget_type("ListView");
                newWidget.setFld_widget_activity_title(activity_title);
                dbHelper.insertWidgetAttr(newWidget);
            } else if (fld_widget_text.equals(widget.getFld_widget_text())) {
                // For example, a stored "0" disables the list, "1" enables it, and a null value
                // leaves it unchanged. Disabling the ListView itself does not change each row
                // view's enabled state.
                if (widget.getFld_widget_enabled() != null) {
                    myListViewItem.setEnabled("1".equals(widget.getFld_widget_enabled()));
                }
            }
        } catch (Exception ex) {
        }
    }
}
