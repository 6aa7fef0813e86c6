/*
 * Looks up the scan items (products) the doctor may use, from the list that OpenNetworkIml stores
 * in ConfigInfo: by product id (getScanItemModules / getScanItem / getModule /
 * getScanItemByProductId, null when unknown), by body part id (getScanItemByPart), or the item for
 * a body part, else one for its kind of probe (getDefaultModule). Items whose part enum the server left
 * out get it from their part id. hasConvexPermission says whether any enabled item is for a convex
 * probe.
 */
package session;

import com.calnero.baseprobe.ProbePartIdEnum;
import com.calnero.baseprobe.ProbeStructTypeEnum;
import com.calnero.platform.ui.dialog.webpreset_setting.bean.ScanItemModules;
import com.calnero.platform.utlis.sputils.ConfigInfo;

import java.util.List;

public class ScanItemManager {

    private static volatile ScanItemManager instance;

    public static ScanItemManager getInstance() {
        if (instance == null) {
            synchronized (ScanItemManager.class) {
                if (instance == null) {
                    instance = new ScanItemManager();
                }
            }
        }
        return instance;
    }

    /** The stored items, each with its part enum filled in. */
    public List<ScanItemModules> getItems() {
        List<ScanItemModules> items = ConfigInfo.getInstance().getScanPartList();
        for (ScanItemModules item : items) {
            if (item.getProbePartIdEnum() == null) {
                item.setProbePartIdEnum(ProbePartIdEnum.valueOf(item.getPart()));
            }
        }
        return items;
    }

    public ScanItemModules getScanItemModules(int productId) {
        for (ScanItemModules item : getItems()) {
            if (item.getId() == productId) {
                return item;
            }
        }
        return null;
    }

    public ScanItemModules getScanItem(int productId) {
        return getScanItemModules(productId);
    }

    public ScanItemModules getModule(int productId) {
        return getScanItemModules(productId);
    }

    public ScanItemModules getScanItemByProductId(int productId) {
        return getScanItemModules(productId);
    }

    /** The first item for the body part id, or null. */
    public ScanItemModules getScanItemByPart(int partId) {
        for (ScanItemModules item : getItems()) {
            if (item.getPart() == partId) {
                return item;
            }
        }
        return null;
    }

    /**
     * The first item for the part; when the list has none, the first enabled item scanned with the
     * part's kind of probe; when it has neither, an item built for the part alone, whose id (the part
     * id negated) names no product.
     */
    public ScanItemModules getDefaultModule(ProbePartIdEnum part) {
        ScanItemModules found = getScanItemByPart(part.partId());
        if (found != null) {
            return found;
        }
        for (ScanItemModules item : getItems()) {
            if (item.getIsEnable() == 1 && item.getProbePartIdEnum().probeType() == part.probeType()) {
                return item;
            }
        }
        ScanItemModules item = new ScanItemModules();
        item.setId(-part.partId());
        item.setPart(part.partId());
        item.setProbePartIdEnum(part);
        item.setProductName(defaultName(part));
        item.setIsEnable(1);
        return item;
    }

    /** True when an enabled item is scanned with a convex probe. */
    public boolean hasConvexPermission() {
        for (ScanItemModules item : getItems()) {
            if (item.getIsEnable() == 1
                    && item.getProbePartIdEnum().probeType() == ProbeStructTypeEnum.ConvexProbe) {
                return true;
            }
        }
        return false;
    }

    private static String defaultName(ProbePartIdEnum part) {
        switch (part) {
            case LIVERANDGALL:
                return "肝胆";
            case BREAST:
                return "乳腺";
            case MESENTERIC:
                return "肠系膜";
            case TearGland:
                return "泪腺";
            case KIDNEY:
                return "肾脏";
            case WOMB:
                return "子宫";
            case THYROID:
                return "甲状腺";
            case CAROTID:
                return "颈动脉";
            case LineCommon:
                return "线阵通用";
            case ConvexCommon:
                return "凸阵通用";
            default:
                return "其他";
        }
    }
}
