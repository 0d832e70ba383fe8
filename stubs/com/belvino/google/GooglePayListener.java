// Stand-in for the billing library's listener (billing is an outside service).
package com.belvino.google;

import java.util.List;

public interface GooglePayListener {
    void onProductsInfoSuccess(List<GoogleProductBean> list);

    void onHandlePurchaseSuccess(String purchaseToken);

    void onPaySuccess(String productId, String purchaseToken);

    void connectionSuccess();

    void onFailed(String productId, String userId, String errorMsg);
}
