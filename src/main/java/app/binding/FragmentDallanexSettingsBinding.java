/*
 * Binds the fragment_dallanex_settings layout. inflate creates the view tree and passes its root
 * to bind, which finds twenty-four required children by id and hands them with the root to the
 * private constructor. Lookups stop at the first missing child, whose resource name goes into a
 * NullPointerException, so nothing is stored unless every lookup passes. Afterwards the binding
 * only exposes the views through final fields and getRoot.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.InfoLabelView;
import com.london.fenchurch.R;

public final class FragmentDallanexSettingsBinding implements ViewBinding {
  /**
   * This is the view passed to bind, cast to LinearLayout. No child lookup produces it, and
   * getRoot returns it unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final InfoLabelView activityDisabled;

  @NonNull
  public final InfoLabelView phoneDisabled;

  @NonNull
  public final SeekBar seekBarRange;

  /**
   * bind looks these up in declaration order, so seekBarMidPoint is checked between
   * seekBarStepper3 and seekBarStepper4.
   */
  @NonNull
  public final CustomTextView seekBarStepper1;

  @NonNull
  public final CustomTextView seekBarStepper2;

  @NonNull
  public final CustomTextView seekBarStepper3;

  @NonNull
  public final CustomTextView seekBarMidPoint;

  @NonNull
  public final CustomTextView seekBarStepper4;

  @NonNull
  public final CustomTextView seekBarStepper5;

  @NonNull
  public final CustomTextView seekBarStepper6;

  /**
   * Looked up as SwitchCompat, which does not extend the platform Switch, so a platform Switch
   * under either id throws ClassCastException in bind.
   */
  @NonNull
  public final SwitchCompat switchVibrate;

  @NonNull
  public final SwitchCompat switchSound;

  /**
   * The seven fields from chkWorkDaysMon to chkWorkDaysSun share CheckBox. Only the id each is
   * found under and its constructor position decide which field holds which view.
   */
  @NonNull
  public final CheckBox chkWorkDaysMon;

  @NonNull
  public final CheckBox chkWorkDaysTue;

  @NonNull
  public final CheckBox chkWorkDaysWed;

  @NonNull
  public final CheckBox chkWorkDaysThu;

  @NonNull
  public final CheckBox chkWorkDaysFri;

  @NonNull
  public final CheckBox chkWorkDaysSat;

  @NonNull
  public final CheckBox chkWorkDaysSun;

  @NonNull
  public final CustomTextView txtWorkStartTime;

  @NonNull
  public final CustomTextView txtWorkFinishTime;

  /**
   * btnSave, btnResetPin and btnSendFeedback are the last three checks, so a missing button is
   * reported only when all views before it exist.
   */
  @NonNull
  public final CustomMaterialButton btnSave;

  @NonNull
  public final CustomMaterialButton btnResetPin;

  @NonNull
  public final CustomMaterialButton btnSendFeedback;

  /**
   * Twenty-five parameters are assigned in order. Nine are CustomTextView, seven CheckBox and
   * three CustomMaterialButton, so a swap among them in bind compiles but fills the wrong fields.
   */
  private FragmentDallanexSettingsBinding(@NonNull LinearLayout rootView, @NonNull InfoLabelView activityDisabled, @NonNull InfoLabelView phoneDisabled, @NonNull SeekBar seekBarRange, @NonNull CustomTextView seekBarStepper1, @NonNull CustomTextView seekBarStepper2, @NonNull CustomTextView seekBarStepper3, @NonNull CustomTextView seekBarMidPoint, @NonNull CustomTextView seekBarStepper4, @NonNull CustomTextView seekBarStepper5, @NonNull CustomTextView seekBarStepper6, @NonNull SwitchCompat switchVibrate, @NonNull SwitchCompat switchSound, @NonNull CheckBox chkWorkDaysMon, @NonNull CheckBox chkWorkDaysTue, @NonNull CheckBox chkWorkDaysWed, @NonNull CheckBox chkWorkDaysThu, @NonNull CheckBox chkWorkDaysFri, @NonNull CheckBox chkWorkDaysSat, @NonNull CheckBox chkWorkDaysSun, @NonNull CustomTextView txtWorkStartTime, @NonNull CustomTextView txtWorkFinishTime, @NonNull CustomMaterialButton btnSave, @NonNull CustomMaterialButton btnResetPin, @NonNull CustomMaterialButton btnSendFeedback) {
    this.rootView = rootView;
    this.activityDisabled = activityDisabled;
    this.phoneDisabled = phoneDisabled;
    this.seekBarRange = seekBarRange;
    this.seekBarStepper1 = seekBarStepper1;
    this.seekBarStepper2 = seekBarStepper2;
    this.seekBarStepper3 = seekBarStepper3;
    this.seekBarMidPoint = seekBarMidPoint;
    this.seekBarStepper4 = seekBarStepper4;
    this.seekBarStepper5 = seekBarStepper5;
    this.seekBarStepper6 = seekBarStepper6;
    this.switchVibrate = switchVibrate;
    this.switchSound = switchSound;
    this.chkWorkDaysMon = chkWorkDaysMon;
    this.chkWorkDaysTue = chkWorkDaysTue;
    this.chkWorkDaysWed = chkWorkDaysWed;
    this.chkWorkDaysThu = chkWorkDaysThu;
    this.chkWorkDaysFri = chkWorkDaysFri;
    this.chkWorkDaysSat = chkWorkDaysSat;
    this.chkWorkDaysSun = chkWorkDaysSun;
    this.txtWorkStartTime = txtWorkStartTime;
    this.txtWorkFinishTime = txtWorkFinishTime;
    this.btnSave = btnSave;
    this.btnResetPin = btnResetPin;
    this.btnSendFeedback = btnSendFeedback;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Only this three-argument form exists, so a detached root takes a null parent and false. With a
   * parent, the inflater builds the root's LayoutParams from it without attaching, and addView
   * attaches by hand. Passing true with a null parent throws NullPointerException at addView.
   */
  @NonNull
  public static FragmentDallanexSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_dallanex_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so on a missing child the root is already in parent when the
    // exception propagates.
    return bind(root);
  }

  @NonNull
  public static FragmentDallanexSettingsBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it holds the id of the view that was missing.
    int id;
    missingId: {
      id = R.id.activityDisabled;
      // findChildViewById searches each child of rootView, never rootView itself. A root that is
      // not a ViewGroup yields null here, so the message then names activityDisabled.
      InfoLabelView activityDisabled = ViewBindings.findChildViewById(rootView, id);
      if (activityDisabled == null) {
        break missingId;
      }

      id = R.id.phoneDisabled;
      InfoLabelView phoneDisabled = ViewBindings.findChildViewById(rootView, id);
      if (phoneDisabled == null) {
        break missingId;
      }

      id = R.id.seekBarRange;
      // Example: with seekBarRange absent, activityDisabled and phoneDisabled are found, then this
      // lookup returns null and breaks with id equal to R.id.seekBarRange. The message names that
      // resource, and the remaining twenty-one views are never looked up.
      SeekBar seekBarRange = ViewBindings.findChildViewById(rootView, id);
      if (seekBarRange == null) {
        break missingId;
      }

      id = R.id.seekBarStepper1;
      CustomTextView seekBarStepper1 = ViewBindings.findChildViewById(rootView, id);
      if (seekBarStepper1 == null) {
        break missingId;
      }

      id = R.id.seekBarStepper2;
      CustomTextView seekBarStepper2 = ViewBindings.findChildViewById(rootView, id);
      if (seekBarStepper2 == null) {
        break missingId;
      }

      id = R.id.seekBarStepper3;
      CustomTextView seekBarStepper3 = ViewBindings.findChildViewById(rootView, id);
      if (seekBarStepper3 == null) {
        break missingId;
      }

      id = R.id.seekBarMidPoint;
      CustomTextView seekBarMidPoint = ViewBindings.findChildViewById(rootView, id);
      if (seekBarMidPoint == null) {
        break missingId;
      }

      id = R.id.seekBarStepper4;
      CustomTextView seekBarStepper4 = ViewBindings.findChildViewById(rootView, id);
      if (seekBarStepper4 == null) {
        break missingId;
      }

      id = R.id.seekBarStepper5;
      CustomTextView seekBarStepper5 = ViewBindings.findChildViewById(rootView, id);
      if (seekBarStepper5 == null) {
        break missingId;
      }

      id = R.id.seekBarStepper6;
      CustomTextView seekBarStepper6 = ViewBindings.findChildViewById(rootView, id);
      if (seekBarStepper6 == null) {
        break missingId;
      }

      id = R.id.switchVibrate;
      SwitchCompat switchVibrate = ViewBindings.findChildViewById(rootView, id);
      if (switchVibrate == null) {
        break missingId;
      }

      id = R.id.switchSound;
      SwitchCompat switchSound = ViewBindings.findChildViewById(rootView, id);
      if (switchSound == null) {
        break missingId;
      }

      id = R.id.chkWorkDaysMon;
      // The result is cast to CheckBox by inference, so subclasses such as AppCompatCheckBox pass,
      // while another view class under this id throws ClassCastException.
      CheckBox chkWorkDaysMon = ViewBindings.findChildViewById(rootView, id);
      if (chkWorkDaysMon == null) {
        break missingId;
      }

      id = R.id.chkWorkDaysTue;
      CheckBox chkWorkDaysTue = ViewBindings.findChildViewById(rootView, id);
      if (chkWorkDaysTue == null) {
        break missingId;
      }

      id = R.id.chkWorkDaysWed;
      CheckBox chkWorkDaysWed = ViewBindings.findChildViewById(rootView, id);
      if (chkWorkDaysWed == null) {
        break missingId;
      }

      id = R.id.chkWorkDaysThu;
      CheckBox chkWorkDaysThu = ViewBindings.findChildViewById(rootView, id);
      if (chkWorkDaysThu == null) {
        break missingId;
      }

      id = R.id.chkWorkDaysFri;
      CheckBox chkWorkDaysFri = ViewBindings.findChildViewById(rootView, id);
      if (chkWorkDaysFri == null) {
        break missingId;
      }

      id = R.id.chkWorkDaysSat;
      CheckBox chkWorkDaysSat = ViewBindings.findChildViewById(rootView, id);
      if (chkWorkDaysSat == null) {
        break missingId;
      }

      id = R.id.chkWorkDaysSun;
      CheckBox chkWorkDaysSun = ViewBindings.findChildViewById(rootView, id);
      if (chkWorkDaysSun == null) {
        break missingId;
      }

      id = R.id.txtWorkStartTime;
      CustomTextView txtWorkStartTime = ViewBindings.findChildViewById(rootView, id);
      if (txtWorkStartTime == null) {
        break missingId;
      }

      id = R.id.txtWorkFinishTime;
      CustomTextView txtWorkFinishTime = ViewBindings.findChildViewById(rootView, id);
      if (txtWorkFinishTime == null) {
        break missingId;
      }

      id = R.id.btnSave;
      CustomMaterialButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btnResetPin;
      CustomMaterialButton btnResetPin = ViewBindings.findChildViewById(rootView, id);
      if (btnResetPin == null) {
        break missingId;
      }

      id = R.id.btnSendFeedback;
      CustomMaterialButton btnSendFeedback = ViewBindings.findChildViewById(rootView, id);
      if (btnSendFeedback == null) {
        break missingId;
      }

      // The root cast runs only after all twenty-four lookups, so a root that is not a
      // LinearLayout fails with ClassCastException even when every child exists.
      return new FragmentDallanexSettingsBinding((LinearLayout) rootView, activityDisabled, phoneDisabled, seekBarRange, seekBarStepper1, seekBarStepper2, seekBarStepper3, seekBarMidPoint, seekBarStepper4, seekBarStepper5, seekBarStepper6, switchVibrate, switchSound, chkWorkDaysMon, chkWorkDaysTue, chkWorkDaysWed, chkWorkDaysThu, chkWorkDaysFri, chkWorkDaysSat, chkWorkDaysSun, txtWorkStartTime, txtWorkFinishTime, btnSave, btnResetPin, btnSendFeedback);
    }
    // An id with no resource name makes getResourceName throw Resources.NotFoundException, which
    // escapes in place of the NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
