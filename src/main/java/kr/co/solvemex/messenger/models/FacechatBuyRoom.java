/*
 * Models one purchasable room plan by price and buy type, and renders its price line as HTML text.
 */
package kr.co.solvemex.messenger.models;

public class FacechatBuyRoom extends FacechatBaseModel {
    public enum BuyType {
        None,
        Monthly,
        Daily,
    }

    private String id;
    private int price;
    private BuyType buyType;

    public FacechatBuyRoom(int price, BuyType buyType) {
        this.price = price;
        this.buyType = buyType;
    }

    private String toBuyTextFormat() {
        // Daily and Monthly get formats that put the price in a bold %s slot; None gets an empty
        // format. A null buyType throws here.
        switch (buyType) {
            case Daily:
                return "일 <b>%s</b> 원";
            case Monthly:
                return "월 <b>%s</b> 원/회의실";
            default:
                return "";
        }
    }

    public void setBuyType(BuyType buyType) {
        this.buyType = buyType;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String toPriceGuideHtmlText() {
        // With Monthly and price 20000, the %s becomes "20000" inside the bold tags. With None,
        // the empty format gives "".
        String format = toBuyTextFormat();
        return String.format(format, price);
    }
}
