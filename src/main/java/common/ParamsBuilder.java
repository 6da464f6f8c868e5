package common;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;

/**
 * The two Play Billing parameter builders in one class, chosen by
 * kind: 11 builds BillingFlowParams.ProductDetailsParams (typeOrToken is the offer token), 12 builds
 * QueryProductDetailsParams.Product (typeOrToken is the product type).
 */
public final class ParamsBuilder {
    public final int kind;
    public String productId;
    public String typeOrToken;
    public ProductDetails productDetails;

    /**
     * The second argument is not kept. Neither build method checks kind; the caller has to use the
     * one that matches it.
     */
    public ParamsBuilder(int kind, Object unused) {
        this.kind = kind;
    }

    public void setProductDetails(ProductDetails productDetails) {
        this.productDetails = productDetails;
    }

    /** Kind 11: the product to buy, with its offer token when one is set. */
    public BillingFlowParams.ProductDetailsParams buildProductDetailsParams() {
        BillingFlowParams.ProductDetailsParams.Builder builder = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails);
        // Without a token, no offer token is set on the product details.
        if (typeOrToken != null) builder.setOfferToken(typeOrToken);
        return builder.build();
    }

    /** Kind 12: one product of a product details query. */
    public QueryProductDetailsParams.Product buildProduct() {
        // productId and typeOrToken have to be set first; here typeOrToken holds the product type,
        // not an offer token.
        return QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(typeOrToken).build();
    }
}
