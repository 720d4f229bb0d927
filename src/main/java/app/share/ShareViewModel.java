/*
 * Exposes the share screen state as LiveData: setShareConfig publishes a state built from the
 * share config, and a completed purchase publishes the current state again.
 */
package app.share;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.elvalia.billinglib.PurchaseResult;
import com.elvalia.imagesharelib.ShareFragmentConfig;

public final class ShareViewModel extends ViewModel {
    public final MutableLiveData<ShareViewState> result = new MutableLiveData<>();

    public final LiveData<ShareViewState> getResult() {
        return this.result;
    }

    public final void setShareConfig(ShareFragmentConfig shareFragmentConfig, String filePath) {
        // setValue must be called on the main thread, and it replaces any earlier state.
        this.result.setValue(new ShareViewState(shareFragmentConfig));
    }

    public final void onPurchaseResult(PurchaseResult purchaseResult) {
        if (purchaseResult == PurchaseResult.PURCHASED) {
            MutableLiveData<ShareViewState> liveData = this.result;
            ShareViewState value = liveData.getValue();
            // Publishes a fresh copy with the same config so observers receive the state again;
            // before any state exists it publishes null.
            liveData.setValue(value != null ? value.copy(value.getConfig()) : null);
        }
    }
}
