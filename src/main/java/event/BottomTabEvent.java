/*
 * Immutable event carrying one flag, fixed in the constructor and read through isShow.
 */
package event;

/**
 * 底部Tab显示事件：isShow为true时MainActivity隐藏底部栏（FindWebFragment以网页能否后退发出）
 */
public class BottomTabEvent {
    private boolean show;

    public BottomTabEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
