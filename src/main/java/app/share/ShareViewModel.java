package app.share;

import androidx.lifecycle.LiveData;

import com.elvalia.billinglib.PurchaseResult;
import com.elvalia.imagesharelib.ShareFragmentConfig;

import d.p.u_2;

public final class ShareViewModel extends u_2 {
    public final d.p.n_2<ShareViewState> result = new d.p.n_2<>();

    public final LiveData<ShareViewState> getResult() {
        return this.result;
    }

    /**
     * Publishes a fresh state for the given config, replacing any earlier one.
     */
    public final void setShareConfig(ShareFragmentConfig shareFragmentConfig, String filePath) {
        this.result.setValue(new ShareViewState(shareFragmentConfig));
    }

    public final void onPurchaseResult(PurchaseResult purchaseResult) {
        // Only a completed purchase republishes the state; any other result leaves it as is, and
        // with no state yet null is set.
        if (purchaseResult == PurchaseResult.PURCHASED) {
            d.p.n_2<ShareViewState> liveData = this.result;
            ShareViewState value = liveData.getValue();
            liveData.setValue(value != null ? ShareViewState.copy$default(value, (ShareFragmentConfig) null, 1, (Object) null) : null);
        }
    }
}
