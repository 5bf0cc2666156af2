// Stand-in for the online action (ad/event) tracker SDK; not rebuilt here.
package tw.net.online.assistant113.action.sdk;

public interface OnlineActionListener {
    void onSuccess(String actionId);

    void onFailure(String actionId, int code);
}
