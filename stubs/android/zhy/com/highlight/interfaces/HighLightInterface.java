// Stand-in for the HighLight guide library's HighLightInterface (not served): its callbacks.
package zhy.com.highlight.interfaces;

public interface HighLightInterface {
    interface OnRemoveCallback {
        void onRemove();
    }
}
