/*
 * The scan screen's measure bar (layout dialog_scan_bottom_btns), included in the scan layout:
 * its root layoutMeasure slides in over the bottom bar and holds the IMT, length measure, clear and
 * back buttons. The static factories inflate the layout or bind a view already inflated from it
 * through the data binding library, which picks DialogScanBottomBtnsBindingImpl.
 */
package app.scan.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calnero.senz.R;

public abstract class DialogScanBottomBtnsBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnBack;

  @NonNull
  public final TextView btnClear;

  @NonNull
  public final TextView btnImtAssess;

  @NonNull
  public final TextView btnMeasure;

  @NonNull
  public final LinearLayout layoutMeasure;

  public DialogScanBottomBtnsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnBack, TextView btnClear, TextView btnImtAssess, TextView btnMeasure,
      LinearLayout layoutMeasure) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.btnClear = btnClear;
    this.btnImtAssess = btnImtAssess;
    this.btnMeasure = btnMeasure;
    this.layoutMeasure = layoutMeasure;
  }

  public static DialogScanBottomBtnsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogScanBottomBtnsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogScanBottomBtnsBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    return (DialogScanBottomBtnsBinding) bind(bindingComponent, view, R.layout.dialog_scan_bottom_btns);
  }

  @Deprecated
  @NonNull
  public static DialogScanBottomBtnsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (DialogScanBottomBtnsBinding) inflateInternal(inflater, R.layout.dialog_scan_bottom_btns, root, attachToRoot, bindingComponent);
  }
}
