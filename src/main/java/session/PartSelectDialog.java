/*
 * Lets the user switch the scan part (product) during a scan: a grid of the doctor's scan items
 * (ScanItemManager) drawn by AdapterParts, the current one marked. Items for the other probe
 * structure (line / convex) than the connected probe are shown but cannot be picked, and disabled
 * items cannot be picked either. Picking another item reports its product id and name to the
 * listener and closes the dialog; picking the current one only closes it.
 */
package session;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnero.baseprobe.BaseProbeUtils;
import com.calnero.platform.ui.dialog.webpreset_setting.AdapterParts;
import com.calnero.platform.ui.dialog.webpreset_setting.bean.ScanItemModules;
import com.calnero.basemodule.utils.AppUtils;
import com.calnero.senz.R;

import java.util.List;

public class PartSelectDialog extends Dialog {

    public interface OnPartSelectedListener {
        void onPartSelected(int productId, String productName);
    }

    private final OnPartSelectedListener listener;

    public PartSelectDialog(Context context, OnPartSelectedListener listener) {
        super(context, R.style.dialogParts);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_part_select);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
        setCanceledOnTouchOutside(true);
        findViewById(R.id.tv_part_select_close).setOnClickListener(v -> dismiss());

        List<ScanItemModules> items = ScanItemManager.getInstance().getItems();
        for (ScanItemModules item : items) {
            item.setCanBeChecked(item.getProbePartIdEnum() != null
                    && item.getProbePartIdEnum().probeType() == BaseProbeUtils.getProbeStructType());
        }
        AdapterParts adapter = new AdapterParts(R.layout.item_scan_part, items);
        adapter.setOnItemClickListener((a, view, position) -> onPick(adapter, items.get(position)));
        RecyclerView list = findViewById(R.id.rv_part_select);
        list.setLayoutManager(new GridLayoutManager(getContext(), 4));
        list.setAdapter(adapter);
    }

    private void onPick(AdapterParts adapter, ScanItemModules item) {
        if (item.getIsEnable() != 1) {
            return;
        }
        if (item.getId() == adapter.selectedId) {
            dismiss();
            return;
        }
        if (!item.isCanBeChecked()) {
            return;
        }
        String name = item.getProductName();
        if (!AppUtils.systemLanguageIsChinese() && !TextUtils.isEmpty(item.getProductNameEn())) {
            name = item.getProductNameEn();
        }
        dismiss();
        if (listener != null) {
            listener.onPartSelected(item.getId(), name);
        }
    }
}
