/*
 * Immutable event carrying a single showSpecial flag fixed at construction.
 */
package event;

/**
 * 切换"我的"Tab图标事件
 */
public class ChangeMineTab {
    private boolean showSpecial;

    public ChangeMineTab(boolean showSpecial) {
        this.showSpecial = showSpecial;
    }

    public boolean isShowSpecial() {
        return showSpecial;
    }
}
