package event;

/**
 * 切换"我的"Tab图标事件
 */
public class ChangeMineTab {
    private boolean type;

    public ChangeMineTab(boolean type) {
        this.type = type;
    }

    public boolean isType() {
        return type;
    }
}
