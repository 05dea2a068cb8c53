package jp.zenvebex.tigsdk.internal.view;

import java.util.TimerTask;

/**
 * Resets the icon offset and, while the player is paused, restores the view position.
 */
class TigObjectViewResetTask extends TimerTask {
    TigObjectView owner;

    @Override
    public void run() {
        // This runs on the Timer thread, so the view changes are posted to the UI thread. owner
        // and its playerManager must be set before scheduling.
        owner.post(() -> {
            this.owner.container.setY(0);
            if (owner.playerManager.isPlayerPaused()) {
                owner.setX(owner.startX);
                owner.setY(owner.startY);
            }
        });
    }
}
