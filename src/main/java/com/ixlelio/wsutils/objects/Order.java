package com.ixlelio.wsutils.objects;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;


import com.google.gson.Gson;
import com.ixlelio.gntutils.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * Holds an order of items
 */
public class Order {

    private final static String TAG = Order.class.getCanonicalName();
    private final static String SAVE_ORDER = "save_order";

    /**
     * Fields default to empty strings, but Gson can overwrite them with null from stored JSON,
     * which is why the getters map null back to "".
     */
    private String id = "";
    private String app_id = "";
    private String user_id = "";
    private String user_name = "";
    private String total_price = "";
    private boolean delivered = false;
    private String deliverydate = "";
    private String created = "";
    private ArrayList<Item> items = new ArrayList<>();

    /**
     * Adds all items from a list to the order list
     *
     * @param items items from a list
     */
    public void addItems(ArrayList<Item> items) {
        // Unlike the single-item add, this does not recalculate total_price; callers must call
        // calculateTotalPrice() themselves.
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
    }

    /**
     * Adds a new item to the order list
     *
     * @param item new item
     */
    public boolean addNewItem(Item item) {
        if (item != null) {
            items.add(item);
            calculateTotalPrice();
            return true;
        } else {
            // No item set
            return false;
        }
    }

    /**
     * Calculates the sum of the total prices of the given items
     *
     * @param items a list of Items
     */
    public String calculateTotalPrice(ArrayList<Item> items) {
        // Accumulates in float, so large sums or many items can drift by a cent before rounding to
        // two decimals.
        float sum = 0;

        try {

            for (Item i : items) {
                // A comma decimal separator is normalised first, e.g. "1,15" becomes "1.15" and
                // parses as 1.15.
                sum += Float.parseFloat(formatSum(i.getTotalPrice()));
            }

            // The result uses the default locale, so in a comma locale 2.3 formats as "2,30";
            // formatSum lets such a value be parsed again.
            return String.format(Locale.getDefault(), "%.2f", sum);

        } catch (NumberFormatException nex) {
            nex.printStackTrace();
            // Any unparsable item price makes the whole sum "" rather than a partial total.
            return "";
        }
    }

    /**
     * Calculates the TotalPrice and sets it into TotalPrice
     */
    public void calculateTotalPrice() {
        float sum = 0;

        try {

            for (Item i : getItems()) {
                sum += Float.parseFloat(formatSum(i.getTotalPrice()));
            }

            // Two decimals, e.g. items "1,15" and "2,00" give "3.15" or "3,15" depending on
            // locale.
            total_price = String.format(Locale.getDefault(), "%.2f", sum);

        } catch (NumberFormatException nex) {
            nex.printStackTrace();
            // One bad price clears the stored total to "", not the last valid value.
            total_price = "";
        }
    }

    /**
     * Checks if the item is in the order list
     */
    public boolean contains(Item item) {
        ArrayList<Item> items = getItems();
        return items.contains(item);
    }

    /**
     * Clears the order list
     */
    public void deleteAllItems() {
        items.clear();
        calculateTotalPrice();
    }

    /**
     * Deletes the order from the SharedPreferences
     *
     * @param context application context
     */
    public static void deleteOrder(Context context) {
        // The removal key matches the one used by readOrder and writeOrder; removal only reaches
        // the stored order if this editor targets the same preferences file.
        Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.remove(SAVE_ORDER + context.getPackageName());
        editor.apply();
    }

    /**
     * Deletes the item at a specific position from the list
     *
     * @param position position in the list
     */
    public void deleteItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0..size-1.
        items.remove(position);
        calculateTotalPrice();
    }

    /**
     * Creates a correct format of the SUM
     *
     * @param sum sum as string like "1,15"
     * @return sum as "1.15"
     */
    private String formatSum(String sum) {
        // Throws NullPointerException if the item's total price is null.
        return sum.replace(",", ".");
    }

    /**
     * Filters the Items of the given Order Date
     *
     * @param orderDate Delivery Date of the Order
     */
    public ArrayList<Item> filterForOrderDate(String orderDate) {
        ArrayList<Item> filteredItems = new ArrayList<>();

        for (Item i : getItems()) {
            if (i.getOrderDate().equals(orderDate)) {
                filteredItems.add(i);
            }
        }

        // Mutates this order: every item whose order date differs is dropped, and the returned
        // list is the live items list, not a copy.
        items.clear();
        items.addAll(filteredItems);
        calculateTotalPrice();

        return items;
    }

    public String getAppId() {
        return app_id == null ? "" : app_id;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    /**
     * Getter for items list
     *
     * @return items list or empty list if null
     */
    public ArrayList<Item> getItems() {
        // After Gson or setItems sets a null list, the fresh list returned here is detached, so
        // adding to it does not change the order.
        if (items == null) {
            return new ArrayList<>();
        }
        return items;
    }

    /**
     * Filters all items to remove by the given order Date
     *
     * @param orderDate Date to filter
     * @return an arraylist with all removable items filtered by the order date
     */
    public ArrayList<Item> getRemovedItemsByOrderDate(String orderDate) {

        ArrayList<Item> removedItems = new ArrayList<>();

        for (Item i : getItems()) {
            if (i.getOrderDate().equals(orderDate)) {
                removedItems.add(i);
            }
        }

        return removedItems;
    }

    public String getTotalPrice() {
        return total_price == null ? "" : total_price;
    }

    public String getUserId() {
        return user_id == null ? "" : user_id;
    }

    public String getUserName() {
        return user_name == null ? "" : user_name;
    }

    public String getDeliveryDate() {
        return deliverydate == null ? "" : deliverydate;
    }

    public boolean isDelivered() {
        return delivered;
    }

    public String getCreated() {
        return created == null ? "" : created;
    }

    public boolean isEmpty() {
        return getItems().size() == 0;

    }

    /**
     * Checks if the item is in the order
     *
     * @param item A certain item
     * @return 'true' if item in the order, else 'false'
     */
    public boolean isInOrder(Item item) {
        boolean inOrder = false;
        for (Item i : items) {
            // Matches by content id rather than equals(), and keeps scanning after a hit; the
            // result is only whether any match exists.
            if (i.getContentId().equals(item.getContentId())) {
                inOrder = true;
            }
        }
        return inOrder;
    }

    public static boolean isInputValid(int amount) {
        // Accepts 0 through 9999 inclusive.
        return amount >= 0 && amount <= 9999;
    }

    /**
     * Reads the order from the SharedPreference
     *
     * @param context application context
     * @return order or null
     */
    public static Order readOrder(Context context) {
        SharedPreferences shared = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // The key combines SAVE_ORDER with the package name, so it must stay identical in
        // writeOrder and deleteOrder.
        String data = shared.getString(SAVE_ORDER + context.getPackageName(), null);
        if (data != null) {
            Gson gson = new Gson();
            // Fields missing from the JSON keep their initialiser values; explicit nulls in the
            // JSON become null.
            return gson.fromJson(data, Order.class);
        } else {
            return null;
        }
    }

    /**
     * removes all items of an order whose order date lies before the current time and saves the order
     */
    public void clear(Activity activity) {

        Date todayDate = new Date();

        // Dates must be "yyyy-MM-dd"; parsing yields midnight, and today is compared at its
        // midnight too, so only items of earlier days are removed.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", AppUtils.getCurrentLocale(activity.getResources()));

        // Removal goes through the iterator to avoid ConcurrentModificationException while
        // looping.
        for (Iterator<Item> iterator = getItems().iterator(); iterator.hasNext(); ) {

            Item item = iterator.next();

            try {
                Date orderDate = sdf.parse(item.getOrderDate());

                if (orderDate.before(sdf.parse(sdf.format(todayDate)))) {
                    iterator.remove();
                }
            } catch (ParseException pe) {
                // An item with an unparsable date is kept, not removed.
                pe.printStackTrace();
            }

        }

        // The total price is recalculated before saving, so the stored total matches the
        // remaining items.
        calculateTotalPrice();
        Order.writeOrder(activity.getBaseContext(), this);
    }

    /**
     * Deletes from the list of all items only those items which are filtered by order date
     *
     * @param orderDate the date by wich to filter the items
     */
    public void removeItemsByOrderDate(String orderDate) {

        ArrayList<Item> removableItems = new ArrayList<>();
        for (Item i : getItems()) {
            // Despite the name, this keeps items whose date differs and drops those matching
            // orderDate.
            if (!i.getOrderDate().equals(orderDate)) {
                removableItems.add(i);
            }
        }

        items.clear();
        items.addAll(removableItems);
        calculateTotalPrice();
    }

    public void setAppId(String appId) {
        this.app_id = appId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.user_id = userId;
    }

    public void setUserName(String userName) {
        this.user_name = userName;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliverydate = deliveryDate;
    }

    public void setTotalPrice(String totalPrice) {
        this.total_price = totalPrice;
    }

    public void setDelivered(boolean delivered) {
        this.delivered = delivered;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    /**
     * Sets the amount in a certain item
     *
     * @param index  item index
     * @param amount new amount
     */
    public void setItemAmount(int index, int amount) {
        // Throws IndexOutOfBoundsException for a bad index; the total is recomputed from the new
        // amount.
        getItems().get(index).setAmount(amount);
        calculateTotalPrice();
    }

    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }

    /**
     * Writes the order to the SharedPreference
     *
     * @param context application context
     * @param order   order to save
     */
    public static boolean writeOrder(Context context, Order order) {
        SharedPreferences shared = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String data = gson.toJson(order, Order.class);
        Editor editor = shared.edit();
        editor.putString(SAVE_ORDER + context.getPackageName(), data);
        // commit() writes synchronously and reports success, unlike the apply() used elsewhere.
        return editor.commit();
    }

    @Override
    public String toString() {
        return "Order {" +
                "id='" + id + "'" +
                ", app_id='" + app_id + "'" +
                ", user_id='" + user_id + "'" +
                ", user_name='" + user_name + "'" +
                ", deliverydate='" + deliverydate + "'" +
                ", total_price='" + total_price + "'" +
                ", delivered='" + delivered + "'" +
                ", created='" + created + "'" +
                ", items='" + items + "'" +
                "}";
    }
}
