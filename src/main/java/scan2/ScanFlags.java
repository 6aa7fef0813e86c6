/*
 * Keeps the current scan state in one static integer shared process-wide.
 */
package scan2;

/**
 * 全局扫描标记
 * 当前所处扫描状态值
 */
public class ScanFlags {
    public static int scanState;
}
