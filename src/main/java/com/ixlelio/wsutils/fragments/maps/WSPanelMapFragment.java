/*
 * Shows content items as markers on a map under a bottom sheet whose pages form a stack. The
 * category request runs first: its answer builds the filter groups and starts the content request,
 * and each page that is opened fills the sheet's lists, detail view and markers. The last entry of
 * stack is the visible page; back pops it and reopens the page below with the category that page
 * remembered. The search text triggers a new content request, while the category and time filters
 * only reopen the visible page with the shared filter applied. The map becomes ready
 * asynchronously, so drawing markers and moving the camera wait for a loaded style, and the style
 * callback catches up on items that arrived earlier.
 */
package com.ixlelio.wsutils.fragments.maps;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ChatCloseListener;
import com.ixlelio.gntutils.EventClickListener;
import com.ixlelio.gntutils.EventMapClickListener;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.MenuClickListener;
import com.ixlelio.gntutils.Panel;
import com.ixlelio.gntutils.adapter.AdapterClickListener;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.PanelClickDispatcher;
import com.ixlelio.wsutils.ViewClickRouter;
import com.ixlelio.wsutils.ViewClickRouterSmall;
import com.ixlelio.wsutils.ViewClickRouterWide;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.ContentAdapter;
import com.ixlelio.wsutils.adapter.ItemActionListener;
import com.ixlelio.wsutils.adapter.ItemActionListener2;
import com.ixlelio.wsutils.adapter.PanelMapCategoryAdapter;
import com.ixlelio.wsutils.adapter.PanelMapFilterAdapter;
import com.ixlelio.wsutils.adapter.viewholder.DispatchRunnable;
import com.ixlelio.wsutils.base.WSWorldShaking;
import com.ixlelio.wsutils.fragments.bottomsheets.WSBottomSheetBaseFragment;
import com.ixlelio.wsutils.fragments.cards.CardClickListener;
import com.ixlelio.wsutils.fragments.checkins.FragmentClickListener;
import com.ixlelio.wsutils.objects.Categories;
import com.ixlelio.wsutils.objects.Category;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Contents;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.location.LocationComponentActivationOptions;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.offline.OfflineManager;
import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.mapbox.mapboxsdk.offline.OfflineTilePyramidRegionDefinition;
import com.mapbox.mapboxsdk.style.layers.LayoutPropertyValue;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonOptions;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.utils.BitmapUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import permissions.PermissionHelper;

/**
 * Map with a bottom-sheet panel (pagetype "wspanelmap"). The panel's item ids name the content
 * categories; the panel shows them as a stack of pages: the main categories ("maincatview"), the
 * subcategories of a selected category ("catview"), the items of a category without subcategories
 * ("catitemsview") and one item's detail ("contentview"). Every page's items are drawn as markers.
 * The items shown can be narrowed by a search text, a category filter and an opening-time filter.
 * <p>
 * The answer to the content request is handled by PanelContentsCallback.
 */
public class WSPanelMapFragment extends WSBottomSheetBaseFragment implements MapboxMap.OnMapClickListener {

    /**
     * Style loaded in initMap; downloadOffline passes the loaded style's URI on, so stored tiles
     * belong to the style being drawn.
     */
    private static final String STYLE_URL = "https://static.maptoolkit.net/styles/toursprung/terrain.json";
    /**
     * setMarkers removes and re-adds the source and layer under these ids on every call, and adds
     * the icon under its id once per style.
     */
    private static final String SOURCE_ID = "panelmap-source";
    private static final String LAYER_ID = "panelmap-points";
    private static final String MARKER_ICON = "panelmap-marker";
    /**
     * Maximum number of items per content request, and the field the request asks the server to
     * sort them by.
     */
    private static final int CONTENT_LIMIT = 500;
    private static final String CONTENT_ORDER = "title";

    /**
     * Restored from the arguments in onCreate when the system recreates the fragment, because then
     * newInstance has not run.
     */
    private String mContentId;
    private Panel mPanel;

    private MapView mapView;
    private MapboxMap mapboxMap;

    /**
     * Pages in push order; the last entry is the visible page. initMap reads entry 0 to find the
     * main view's area for the offline map.
     */
    private final ArrayList<StackPage> stack = new ArrayList<>();
    /**
     * Answer of the categories request. It stays null when that request fails; loadContents then
     * falls back to the panel's item ids, and buildFilter is not run.
     */
    private Categories categories2;
    /**
     * Category that the next content request is narrowed to, where null means all categories. A
     * category tap sets it, back restores it from the page below, and reset clears it.
     */
    private Category selectedCategory;
    /**
     * Set from outside through the static setter; resetPanel rebuilds the maincatview page from
     * it. While it is null, reset leaves the stack as it is.
     */
    private Contents fullInitialContent;
    /** The items of the last answer. */
    private ArrayList<Content> fullContent = new ArrayList<>();
    /**
     * Shared by every page: getShownContents applies it each time a page is opened, so a filter
     * change takes effect by reopening the page, not by a new request.
     */
    private final Contents.Filter filter = new Contents.Filter();
    /**
     * Sent with every content request, category taps included, until resetPanel empties it.
     */
    private String query = "";
    /**
     * Item of the detail view shown last; the website button reads it when tapped.
     */
    private Content selectedContent;

    /**
     * Read by animatePeek to choose between half expanded and collapsed; resetScreen sets it back
     * to true.
     */
    boolean halfExpandedAllowed = true;
    boolean isFirstResetScreen = true;
    /**
     * Set before the offline region is requested, so the request is made once per fragment; the
     * region's error callback clears it, so a later style load can try again.
     */
    boolean offlineMapDone = false;

    private PanelMapCategoryAdapter categoryAdapter;
    private ContentAdapter itemsAdapter;
    private PanelMapFilterAdapter filterAdapter;
    private RecyclerView categoriesRecyclerView;
    private RecyclerView itemsRecyclerView;
    private View backButton;
    private View searchViewWrapper;
    private SearchView searchView;
    private View filterView;
    private CheckBox timeFilterCheckBox;
    private Button dateButton;
    private Button timeButton;
    private View contentDetailContainer;

    /**
     * @param contentId the menu entry's content id; it names the offline map region
     * @param panel     the panel whose item ids are the category ids shown
     */
    public static WSPanelMapFragment newInstance(String contentId, Panel panel) {
        // The fields are set directly as well, so a fragment made here works without reading its
        // arguments.
        WSPanelMapFragment f = new WSPanelMapFragment();
        f.mContentId = contentId;
        f.mPanel = panel;
        // A copy in the arguments outlives recreation through the empty constructor.
        Bundle args = new Bundle();
        // Panel is stored as JSON text and parsed back with Gson in onCreate.
        args.putString("contentId", contentId);
        args.putString("panel", new Gson().toJson(panel));
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fields are only null after recreation through the empty constructor, and then both
        // are read back from the arguments.
        if (mContentId == null && getArguments() != null) {
            mContentId = getArguments().getString("contentId");
        }
        if (mPanel == null && getArguments() != null) {
            mPanel = new Gson().fromJson(getArguments().getString("panel"), Panel.class);
        }
    }

    /**
     * One panel page; it remembers the category selected when it was made, so going back restores
     * that selection.
     */
    public class StackPage {
        /**
         * The page kind decides in openPage which of the category list, item list and detail view
         * is visible.
         */
        final String type;
        final Categories categories;
        final Contents contents;
        final Category category;

        /**
         * The category is taken from the fragment at construction time, so a page records the
         * category that was selected when it was built, not the one selected when it is shown.
         */
        public StackPage(String type, Categories categories, Contents contents) {
            this.type = type;
            this.categories = categories;
            this.contents = contents;
            this.category = selectedCategory;
        }

        /** The page's items that pass the filter. */
        ArrayList<Content> getShownContents() {
            // Returns an empty list rather than null, so openPage can treat a page without items
            // as showing nothing.
            if (contents == null || contents.getContents() == null)
                return new ArrayList<>();
            // Filtered again on every call with the filter's current state; nothing is cached on
            // the page.
            return filter.filterContent(contents).getContents();
        }

        /** Bounds of the page's items with coordinates, or null when none has any. */
        public static LatLngBounds getContentBounds(StackPage page) {
            if (page.contents == null || page.contents.getContents() == null)
                return null;
            // Covers all of the page's items, unfiltered, unlike getShownContents, so the offline
            // area does not depend on the filter state at download time.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            // Tracks whether any point was added; with none, the caller gets null and
            // downloadOffline returns without requesting a region.
            boolean any = false;
            for (Content c : page.contents.getContents()) {
                if (c.validCoordinates()) {
                    builder.include(new LatLng(c.getLatitude(), c.getLongitude()));
                    any = true;
                }
            }
            return any ? builder.build() : null;
        }
    }

    /********************
     * static accessors used by the callback, runnables and click routers
     *******************/

    public static ArrayList<StackPage> getStack(WSPanelMapFragment f) {
        return f.stack;
    }

    public static Categories getCategories2(WSPanelMapFragment f) {
        return f.categories2;
    }

    public static Category getSelectedCategory(WSPanelMapFragment f) {
        return f.selectedCategory;
    }

    public static Contents getFullInitialContent(WSPanelMapFragment f) {
        return f.fullInitialContent;
    }

    public static void setFullInitialContent(WSPanelMapFragment f, Contents contents) {
        f.fullInitialContent = contents;
    }

    public static void setFullContent(WSPanelMapFragment f, ArrayList<Content> contents) {
        f.fullContent = contents;
    }

    public static MapboxMap getMapboxMap(WSPanelMapFragment f) {
        return f.mapboxMap;
    }

    public static void setupMap(WSPanelMapFragment f, MapboxMap map) {
        f.initMap(map);
    }

    public static boolean openStackPage(WSPanelMapFragment f, StackPage page, Boolean animate) {
        return f.openPage(page, animate);
    }

    public static void downloadOfflineMap(WSPanelMapFragment f, Style style, LatLngBounds bounds) {
        f.downloadOffline(style, bounds);
    }

    public static void fitCameraToUserBounds(WSPanelMapFragment f) {
        f.fitCamera();
    }

    public static void animateCategoryItemsPeek(WSPanelMapFragment f) {
        f.animatePeek();
    }

    /**
     * categoryAdapter only exists once initUI has run.
     */
    public static void notifyCategoryAdapter(WSPanelMapFragment f) {
        f.categoryAdapter.notifyDataSetChanged();
    }

    public static void hideSoftKeyboard(WSPanelMapFragment f) {
        AppUtils.hideSoftKeyboard(f.mActivity, f.searchView);
    }

    public static void onBackClicked(WSPanelMapFragment f, View view) {
        f.handleBackPressed();
    }

    public static void onResetClicked(WSPanelMapFragment f, View view) {
        f.resetPanel();
    }

    public static void onLocateMeClicked(WSPanelMapFragment f, View view) {
        f.locateMe();
    }

    /** The filter button shows or hides the filter view. */
    public static void onPanelClick(WSPanelMapFragment f, View view) {
        f.toggleFilterView();
    }

    /** The search button shows or hides the search field. */
    public static void handleClick(WSPanelMapFragment f, View view) {
        f.toggleSearchView();
    }

    public static void showDatePicker(WSPanelMapFragment f, View view) {
        // The dialog opens on the filter's current date. Calendar.MONTH and the dialog's month are
        // both zero-based, so the month passes through unchanged in both directions.
        Calendar date = f.filter.getFilterDateItem().getDate();
        new DatePickerDialog(f.mActivity, (picker, year, month, day) -> {
            f.filter.getFilterDateItem().setDay(year, month, day);
            // After a pick, the button labels are refreshed and the time filter is switched on, or
            // the page is reapplied if the filter was already on.
            f.enableTimeFilter();
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show();
    }

    public static void showTimePicker(WSPanelMapFragment f, View view) {
        // Opens on the filter's current time, in 24-hour mode when the device setting asks for it.
        Calendar date = f.filter.getFilterDateItem().getDate();
        new TimePickerDialog(f.mActivity, (picker, hour, minute) -> {
            f.filter.getFilterDateItem().setTime(hour, minute);
            f.enableTimeFilter();
        }, date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE), DateFormat.is24HourFormat(f.mActivity)).show();
    }

    public static void onWebsiteClicked(WSPanelMapFragment f, View view) {
        // Acts only when a detail has been shown and the fragment still has its activity.
        if (f.selectedContent != null && f.mActivity != null)
            WSFragmentActivity.launchLink(f.mActivity, f.selectedContent, "website");
    }

    public static void onPhoneCallClicked(WSPanelMapFragment f, Content content, View view) {
        // The content comes from the listener bound in showContentDetail, so the button acts on
        // the item that was shown when it was bound.
        content.makePhoneCall(f.mActivity);
    }

    public static void onRouteClicked(WSPanelMapFragment f, Content content, View view) {
        content.mapsRouteFromLatLong(f.mActivity);
    }

    public static void onAdditionalContentClicked(WSPanelMapFragment f, Content content, View view) {
        WSFragmentActivity.launchLocationContent(f.mActivity, content, true);
    }

    /********************
     * life cycle
     *******************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Mapbox has to be initialised before the layout with the MapView is inflated.
        if (mapView == null)
            Mapbox.getInstance(mActivity);
        // The base class's onCreateView reads these fields, so they are set before the super call.
        mainLayoutRessource = R.layout.fragment_panelmap;
        hastTopMargin = false;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);

        mapView = mView.findViewById(WsUtilsViewIds.mapboxView);
        // The map restores its state only when the bundle carries the flag that
        // mapView.onSaveInstanceState writes in onSaveInstanceState below.
        if (savedInstanceState != null && savedInstanceState.getBoolean("mapbox_savedState"))
            mapView.onCreate(savedInstanceState);
        // The map is ready only later, so everything below runs while mapboxMap is still null;
        // setMarkers and fitCamera check for that.
        mapView.getMapAsync(new PanelMapReadyListener(this));

        // The buttons are wired to separate listener classes, each built from this fragment and a
        // number; the fragment's work for them is reached through the static accessors above.
        mView.findViewById(WsUtilsViewIds.locateMeButton).setOnClickListener(new ViewClickRouterWide(this, 2));
        backButton = mView.findViewById(WsUtilsViewIds.panelmap_close_button);
        backButton.setOnClickListener(new ViewClickRouter(this, 4));
        mView.findViewById(WsUtilsViewIds.panelmap_filterbutton_search).setOnClickListener(new ChatCloseListener(this, 7));
        mView.findViewById(WsUtilsViewIds.panelmap_filterbutton_filter).setOnClickListener(new PanelClickDispatcher(this, 2));
        mView.findViewById(WsUtilsViewIds.panelmap_filterbutton_reset).setOnClickListener(new ViewClickRouterSmall(this, 1));

        searchViewWrapper = mView.findViewById(WsUtilsViewIds.panelMapSearchViewWrapper);
        searchView = mView.findViewById(WsUtilsViewIds.panelMapSearchView);
        searchView.setOnQueryTextListener(new SearchListener());

        filterView = mView.findViewById(WsUtilsViewIds.panelmap_filter_view);
        timeFilterCheckBox = mView.findViewById(WsUtilsViewIds.panelmap_timefilter_checkbox);
        // The box switches the date filter and refilters the visible page without a new request.
        timeFilterCheckBox.setOnCheckedChangeListener((button, checked) -> {
            filter.getFilterDateItem().setEnabled(checked);
            reopenCurrentPage();
        });
        dateButton = mView.findViewById(WsUtilsViewIds.panelmaptimefilter_date);
        dateButton.setOnClickListener(new CardClickListener(this, 3));
        timeButton = mView.findViewById(WsUtilsViewIds.panelmaptimefilter_time);
        timeButton.setOnClickListener(new BottomSheetClickListener(this, 0));
        // Runs after both buttons are found, because it writes to both.
        setTimeFilterLabels();
        RecyclerView filterRecyclerView = mView.findViewById(WsUtilsViewIds.panelmap_filter1_recyclerview);
        filterRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        filterAdapter = new PanelMapFilterAdapter(mActivity);
        filterAdapter.setOnItemClickListener(new FilterItemListener());
        filterRecyclerView.setAdapter(filterAdapter);

        categoriesRecyclerView = mView.findViewById(WsUtilsViewIds.panelmap_categories_recyclerview);
        categoriesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Category rows; a tap selects the category and requests its contents.
        categoryAdapter = new PanelMapCategoryAdapter(mActivity, PanelMapCategoryAdapter.ContentCategoryItem);
        categoryAdapter.setOnItemClickListener(new CategoryClickListener());
        categoriesRecyclerView.setAdapter(categoryAdapter);

        itemsRecyclerView = mView.findViewById(WsUtilsViewIds.panelmap_itemslist_recyclerview);
        itemsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Item rows for catitemsview pages; a tap pushes that item's detail page.
        itemsAdapter = new ContentAdapter(mActivity, ContentAdapter.PANELMAP_CATEGORYITEMS_LIST_ENTRY);
        itemsAdapter.setOnItemClickListener(new ItemClickListener());
        itemsRecyclerView.setAdapter(itemsAdapter);

        contentDetailContainer = mView.findViewById(WsUtilsViewIds.panelmap_contentdetail_container);
        mView.findViewById(WsUtilsViewIds.panelmap_contentdetail_moreButton).setOnClickListener(new FragmentClickListener(this, 1));

        // Runs last, because the answers it starts fill the adapters and views found above.
        loadCategories();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null)
            mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The MapView needs each lifecycle call forwarded; the null checks cover calls made before
        // initUI has found the view.
        if (mapView != null) mapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) mapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mapView != null) mapView.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) mapView.onLowMemory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) mapView.onDestroy();
    }

    /**
     * Pops the top page and opens the one below it again, with the category it was made for.
     * The first page is never popped.
     */
    @Override
    public boolean handleBackPressed() {
        // Example: with [maincatview, catview, contentview], back pops the detail and reopens
        // catview with its category. With one page left, false lets the caller handle back itself.
        if (stack.size() > 1) {
            stack.remove(stack.size() - 1);
            StackPage page = stack.get(stack.size() - 1);
            selectedCategory = page.category;
            openPage(page, true);
            return true;
        }
        return false;
    }

    /** Shows the panel half open and fits the camera to the items (and the user). */
    public void resetScreen() {
        // Allows the half-expanded state again before animatePeek picks the sheet state.
        halfExpandedAllowed = true;
        if (sheetBehavior != null)
            sheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
        fitCamera();
    }

    /********************
     * data
     *******************/

    private void loadCategories() {
        // The panel's ids are sent as one comma-joined string, e.g. [3, 7] becomes "3,7"; without
        // a panel an empty list is joined.
        ArrayList<Integer> ids = mPanel != null ? mPanel.getItem_ids() : new ArrayList<>();
        WSAPI2.getContentCategories(getContext(), TextUtils.join(",", ids), new ArrayMap<>(), new CategoriesCallback());
    }

    /**
     * Requests the items of the selected category and its subcategories, or of all categories;
     * the answer goes to PanelContentsCallback, which pushes the next page.
     */
    private void loadContents() {
        // Example: a selected category with catIds [5] and subCatIds [8, 9] requests [5, 8, 9].
        // Without a selection, the ids of all loaded categories are collected, and duplicates are
        // kept.
        ArrayList<Integer> catIds = new ArrayList<>();
        if (selectedCategory != null) {
            catIds.addAll(selectedCategory.getCatIds());
            catIds.addAll(selectedCategory.getSubCatIds());
        } else if (categories2 != null) {
            for (Category category : categories2.getCategories()) {
                catIds.addAll(category.getCatIds());
                catIds.addAll(category.getSubCatIds());
            }
        }
        // If neither source yields an id, for example when the categories request failed, the
        // panel's item ids are used.
        if (catIds.isEmpty() && mPanel != null)
            catIds.addAll(mPanel.getItem_ids());
        WSAPI2.getContentsByCategories(getContext(), catIds, query, CONTENT_LIMIT, CONTENT_ORDER, new PanelContentsCallback(this));
    }

    /** One filter group per main category, with its subcategories (or itself) as items. */
    private void buildFilter() {
        // Cleared first, so a second categories answer does not add the groups twice. Callers must
        // have set categories2, which only the success callback does before calling this.
        filter.getCatGroups().clear();
        for (Category category : categories2.getCategories()) {
            ArrayList<Contents.Filter.Item> items = new ArrayList<>();
            ArrayList<Category> subcategories = category.getSubcategories().getCategories();
            // Example: "Food" with subcategories "Cafe" and "Bar" gives one group with two items;
            // a category without subcategories becomes the only item of its own group. Only each
            // category's first id is used, and a category without ids is skipped.
            for (Category c : subcategories.isEmpty() ? List.of(category) : subcategories) {
                if (!c.getCatIds().isEmpty())
                    items.add(new Contents.Filter.Item(c.getTitle(), c.getCatIds().get(0), false));
            }
            filter.addCatGroup(category.getTitle(), items);
        }
    }

    /********************
     * panel
     *******************/

    /**
     * Shows the page's categories, items or item detail and its items as markers. A page with
     * nothing to show is not opened and false is returned.
     */
    private boolean openPage(StackPage page, Boolean animate) {
        // Before the view exists there is nothing to fill, so the page counts as not opened.
        if (mView == null)
            return false;
        boolean hasCategories = page.categories != null && page.categories.size() > 0;
        ArrayList<Content> shown = page.getShownContents();
        boolean isDetail = page.type.equals("contentview");
        // Example: a catitemsview page whose items are all removed by the filter, and which has no
        // categories, is refused; a detail page always opens.
        if (!hasCategories && shown.isEmpty() && !isDetail)
            return false;

        categoryAdapter.clear();
        if (hasCategories && !isDetail)
            categoryAdapter.addAll(page.categories.getCategories());
        // Detail pages hide the category list even when categories were passed in.
        categoriesRecyclerView.setVisibility(hasCategories && !isDetail ? View.VISIBLE : View.GONE);
        categoriesRecyclerView.post(new PanelActionRunnable(this, 0));

        itemsAdapter.clear();
        // Only catitemsview lists items in rows; maincatview and catview show categories only,
        // although their items still become markers.
        boolean showItems = page.type.equals("catitemsview");
        if (showItems)
            itemsAdapter.addAll(shown);
        itemsRecyclerView.setVisibility(showItems ? View.VISIBLE : View.GONE);

        contentDetailContainer.setVisibility(isDetail ? View.VISIBLE : View.GONE);
        // A detail page built by showContent holds exactly one item.
        if (isDetail)
            showContentDetail(page.contents.getContents().get(0));

        // Callers push before opening, so the stack size already counts this page: the second page
        // pushed sees size 2 and shows the back button.
        backButton.setVisibility(stack.size() > 1 ? View.VISIBLE : View.GONE);
        // Detail markers skip the filter, so the selected item keeps its marker even when the
        // filter would exclude it.
        setMarkers(isDetail ? page.contents.getContents() : shown);
        if (animate)
            new Handler().postDelayed(new PanelTaskRunnable(this, 1), 300L);
        else
            animatePeek();
        return true;
    }

    /** Pushes the page and drops it again if it cannot be opened. */
    private void pushPage(StackPage page) {
        // Added before openPage, which reads the stack size for the back button; a refused page is
        // removed again so the stack never holds a page that was not shown.
        stack.add(page);
        if (!openPage(page, true))
            stack.remove(stack.size() - 1);
    }

    private void reopenCurrentPage() {
        // A page that now shows nothing stays on the stack, but its item rows and markers are
        // emptied so stale entries are not left visible.
        if (!stack.isEmpty() && !openPage(stack.get(stack.size() - 1), false)) {
            itemsAdapter.clear();
            setMarkers(new ArrayList<>());
        }
    }

    private void showContent(Content content) {
        ArrayList<Content> single = new ArrayList<>();
        single.add(content);
        pushPage(new StackPage("contentview", null, new Contents(single)));
    }

    private void showContentDetail(Content content) {
        selectedContent = content;
        ((TextView) mView.findViewById(WsUtilsViewIds.panelmap_contentdetail_title)).setText(content.getTitle());
        ((TextView) mView.findViewById(WsUtilsViewIds.panelmap_contentdetail_contentblock)).setText(Html.fromHtml(content.getContent()));

        ImageView image = mView.findViewById(WsUtilsViewIds.panelmap_contentdetail_titleimage);
        // The image is only loaded for a valid URL; otherwise the view is hidden, so an earlier
        // item's picture does not stay on screen.
        if (AppUtils.isValidURL(content.getImage())) {
            image.setVisibility(View.VISIBLE);
            Picasso.get().load(content.getImage()).into(image);
        } else {
            image.setVisibility(View.GONE);
        }

        View callButton = mView.findViewById(WsUtilsViewIds.panelmap_contentdetail_callButton);
        callButton.setVisibility(content.validPhoneNumber() ? View.VISIBLE : View.GONE);
        // Listeners are bound again for each detail, so they always carry the item that is shown.
        callButton.setOnClickListener(new EventClickListener(2, this, content));

        View routeButton = mView.findViewById(WsUtilsViewIds.panelmap_contentdetail_routeButton);
        routeButton.setVisibility(content.validCoordinates() ? View.VISIBLE : View.GONE);
        routeButton.setOnClickListener(new EventMapClickListener(2, this, content));

        mView.findViewById(WsUtilsViewIds.panelmap_contentdetail_moreButton)
                .setVisibility(content.getUrl("website") != null ? View.VISIBLE : View.GONE);

        View additionalButton = mView.findViewById(WsUtilsViewIds.panelmap_contentdetail_additionalContentButton);
        // Boolean.TRUE.equals treats a null answer as false, so the button stays hidden instead of
        // failing on unboxing.
        additionalButton.setVisibility(Boolean.TRUE.equals(content.hasAdditionalContent()) ? View.VISIBLE : View.GONE);
        additionalButton.setOnClickListener(new MenuClickListener(2, this, content));
    }

    /** Raises the sheet so the page's first rows show. */
    private void animatePeek() {
        if (sheetBehavior == null)
            return;
        // Measures whichever list is visible. Example: a list top at 120 px and a first row of 80
        // px with five rows laid out gives 120 + 80 × 3 = 360 px; with two rows, 280 px.
        RecyclerView list = itemsRecyclerView.getVisibility() == View.VISIBLE ? itemsRecyclerView : categoriesRecyclerView;
        int peek = list.getTop();
        View first = list.getChildAt(0);
        if (first != null)
            peek += first.getHeight() * Math.min(list.getChildCount(), 3);
        // A zero height, for example before layout, leaves the previous peek height in place.
        if (peek > 0)
            sheetBehavior.setPeekHeight(peek, true);
        // An expanded sheet is left expanded, so opening a page does not shrink a sheet the user
        // pulled up.
        if (sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED)
            sheetBehavior.setState(halfExpandedAllowed ? BottomSheetBehavior.STATE_HALF_EXPANDED : BottomSheetBehavior.STATE_COLLAPSED);
    }

    /** Back to the first answer at the top level, with the search and the filter cleared. */
    private void resetPanel() {
        filter.resetFilter();
        // Unchecking fires the box's listener, which disables the date filter and reopens the old
        // top page before the stack is rebuilt below; it fires only if the box was checked.
        timeFilterCheckBox.setChecked(false);
        setTimeFilterLabels();
        query = "";
        // Passing false changes the text without submitting it, so no request is started here.
        searchView.setQuery("", false);
        selectedCategory = null;
        // Without a first answer, the stack stays as it is and only the search and filter state
        // are cleared.
        if (fullInitialContent != null) {
            stack.clear();
            pushPage(new StackPage("maincatview", categories2, fullInitialContent));
        }
        resetScreen();
    }

    private void toggleFilterView() {
        if (filterView.getVisibility() == View.VISIBLE) {
            filterView.setVisibility(View.GONE);
        } else {
            // The rows are rebuilt from the filter's current state each time the view opens, so
            // they match any changes made since.
            filterAdapter.clear();
            filterAdapter.addAll(filter.getSectionedList());
            filterView.setVisibility(View.VISIBLE);
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    private void toggleSearchView() {
        if (searchViewWrapper.getVisibility() == View.VISIBLE) {
            searchViewWrapper.setVisibility(View.GONE);
            searchView.post(new PanelActionRunnable(this, 1));
        } else {
            searchViewWrapper.setVisibility(View.VISIBLE);
            // Opens the field out of its icon state and focuses it for typing.
            searchView.setIconified(false);
            searchView.requestFocus();
        }
    }

    private void enableTimeFilter() {
        setTimeFilterLabels();
        // Checking the box applies the filter through its listener; when it is checked already,
        // the page is refreshed here.
        if (timeFilterCheckBox.isChecked())
            reopenCurrentPage();
        else
            timeFilterCheckBox.setChecked(true);
    }

    private void setTimeFilterLabels() {
        java.util.Date date = filter.getFilterDateItem().getDate().getTime();
        // Date and time use the device's locale formats.
        dateButton.setText(DateFormat.getDateFormat(getContext()).format(date));
        timeButton.setText(DateFormat.getTimeFormat(getContext()).format(date));
    }

    /********************
     * map
     *******************/

    private void initMap(MapboxMap map) {
        mapboxMap = map;
        // Zoom is limited to the range 2 to 22.
        map.setMaxZoomPreference(22);
        map.setMinZoomPreference(2);
        Style.Builder styleBuilder = new Style.Builder();
        styleBuilder.fromUri(STYLE_URL);
        map.setStyle(styleBuilder, style -> {
            // Items that arrived before the style get their markers and offline map now.
            if (!stack.isEmpty()) {
                StackPage page = stack.get(stack.size() - 1);
                setMarkers(page.type.equals("contentview") ? page.contents.getContents() : page.getShownContents());
                // The offline area is taken only when the bottom page is the main view, and only
                // once unless an earlier request failed.
                if (!offlineMapDone && stack.get(0).type.equals("maincatview"))
                    downloadOffline(style, StackPage.getContentBounds(stack.get(0)));
            }
            fitCamera();
        });
        map.addOnMapClickListener(this);
    }

    private void setMarkers(List<Content> contents) {
        // Does nothing until a style is loaded; initMap's style callback draws the markers of the
        // top page once it is.
        Style style = mapboxMap == null ? null : mapboxMap.getStyle();
        if (style == null)
            return;
        // Removing first lets the source and layer be added again under the same ids; on the first
        // call there is nothing to remove.
        style.removeLayer(LAYER_ID);
        style.removeSource(SOURCE_ID);
        // The icon is added once per style and reused by every later call.
        if (style.getImage(MARKER_ICON) == null)
            style.addImage(MARKER_ICON, BitmapUtils.getBitmapFromDrawable(getResources().getDrawable(AppUtils.getIcon("GNTIconMarkerColored"), getContext().getTheme())), false);

        List<Feature> features = new ArrayList<>();
        for (Content c : contents) {
            // Items without valid coordinates get no marker; the id property links a tapped marker
            // back to its item in onMapClick.
            if (c.validCoordinates()) {
                // GeoJSON points take longitude first, the reverse of LatLng.
                Feature feature = Feature.fromGeometry(Point.fromLngLat(c.getLongitude(), c.getLatitude()));
                feature.addStringProperty("id", c.getId());
                features.add(feature);
            }
        }
        style.addSource(new GeoJsonSource(SOURCE_ID, FeatureCollection.fromFeatures(features), new GeoJsonOptions()));
        SymbolLayer layer = new SymbolLayer(LAYER_ID, SOURCE_ID);
        // Overlap is allowed so that markers which collide are all drawn instead of some being
        // hidden.
        layer.setProperties(new LayoutPropertyValue<>(MARKER_ICON, "icon-image"), new LayoutPropertyValue<>(true, "icon-allow-overlap"));
        style.addLayer(layer);
    }

    /** A tapped marker opens its item's detail. */
    @Override
    public boolean onMapClick(LatLng point) {
        PointF screenPoint = mapboxMap.getProjection().toScreenLocation(point);
        // Only features of this layer at the tapped pixel are returned; with several, the first
        // one is used.
        List<Feature> features = mapboxMap.queryRenderedFeatures(screenPoint, LAYER_ID);
        if (features.isEmpty())
            return false;
        String id = features.get(0).getStringProperty("id");
        // The id is matched against the visible page's unfiltered items. With no match, false lets
        // the map handle the tap.
        StackPage page = stack.get(stack.size() - 1);
        for (Content c : page.contents.getContents()) {
            if (c.getId().equals(id)) {
                showContent(c);
                return true;
            }
        }
        return false;
    }

    /**
     * Fits the camera to the shown items and, when the location is shown, the user's position;
     * a single point is centred at street zoom.
     */
    private void fitCamera() {
        if (mapboxMap == null || stack.isEmpty())
            return;
        StackPage page = stack.get(stack.size() - 1);
        ArrayList<LatLng> points = new ArrayList<>();
        // Detail pages use their item unfiltered, other pages only the items that pass the filter,
        // matching the markers drawn for them.
        for (Content c : page.type.equals("contentview") ? page.contents.getContents() : page.getShownContents()) {
            if (c.validCoordinates())
                points.add(new LatLng(c.getLatitude(), c.getLongitude()));
        }
        LocationComponent locationComponent = mapboxMap.getLocationComponent();
        // The user's position counts only when the location component is active, enabled and has a
        // last known fix.
        if (locationComponent.isLocationComponentActivated() && locationComponent.isLocationComponentEnabled()
                && locationComponent.getLastKnownLocation() != null)
            points.add(new LatLng(locationComponent.getLastKnownLocation().getLatitude(), locationComponent.getLastKnownLocation().getLongitude()));

        // Example: one point centres at zoom 14 over 1300 ms; two or more fit their bounds with 48
        // dp padding on every side; with none, the camera does not move.
        if (points.size() == 1) {
            mapboxMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(points.get(0), 14, -1, -1, null)), 1300);
        } else if (points.size() > 1) {
            int padding = AppUtils.convertDpToPixel(48);
            mapboxMap.animateCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds.Builder().includes(points).build(), padding, padding, padding, padding), 1300);
        }
    }

    /** Turns the user's location on the map on or off and fits the camera again. */
    private void locateMe() {
        // Without the permission, it is requested and nothing else happens on this tap.
        if (!PermissionHelper.isPermissionGranted(mActivity, 12)) {
            permissionLauncher.launch("android.permission.ACCESS_FINE_LOCATION");
            return;
        }
        // The location component needs a loaded style to be activated.
        Style style = mapboxMap == null ? null : mapboxMap.getStyle();
        if (style == null)
            return;
        LocationComponent locationComponent = mapboxMap.getLocationComponent();
        // Activated once; later taps only switch it between enabled and disabled.
        if (!locationComponent.isLocationComponentActivated())
            locationComponent.activateLocationComponent(new LocationComponentActivationOptions(getContext(), style));
        locationComponent.setLocationComponentEnabled(!locationComponent.isLocationComponentEnabled());
        // The session's location is passed on, so a position is available when the camera is
        // fitted.
        if (WSWorldShaking.sessionLocation != null)
            locationComponent.forceLocationUpdate(WSWorldShaking.sessionLocation);
        mapView.post(new DispatchRunnable(this, 3));
    }

    /** Keeps the main view's area for offline use (zoom 10 to 16), once per fragment. */
    private void downloadOffline(Style style, LatLngBounds bounds) {
        // Returns without setting the flag, so a later style load can still try.
        if (bounds == null)
            return;
        offlineMapDone = true;
        OfflineTilePyramidRegionDefinition definition = new OfflineTilePyramidRegionDefinition(
                style.getUri(), bounds, 10, 16, getResources().getDisplayMetrics().density);
        OfflineManager.getInstance(mActivity).createOfflineRegion(definition, String.valueOf(mContentId).getBytes(), new OfflineRegionCallback());
    }

    /********************
     * listeners (named classes: see the class comment)
     *******************/

    private class CategoriesCallback implements VolleyCallback<Categories> {
        @Override
        public void onSuccess(Categories result) {
            // The filter groups need the categories, and loadContents reads categories2, so both
            // run after it is stored.
            categories2 = result;
            buildFilter();
            loadContents();
        }

        @Override
        public void onError(VolleyError error) {
            Logger.error("Panel map categories failed: " + error.getMessage());
            // The contents are still requested, falling back to the panel's item ids.
            loadContents();
        }
    }

    /** A category opens its subcategories or its items. */
    private class CategoryClickListener implements AdapterClickListener {
        @Override
        public void onItemClick(View view, int position) {
            // No page is pushed here; the next page comes from the content answer for the newly
            // selected category.
            selectedCategory = (Category) categoryAdapter.get(position);
            loadContents();
        }

        @Override
        public void onActionClick(View view, int actionId, int position) {
        }
    }

    private class ItemClickListener implements ItemActionListener2 {
        @Override
        public void onItemClick(View view, int position) {
            showContent((Content) itemsAdapter.get(position));
        }

        @Override
        public void onActionClick(View view, int position, int action) {
        }
    }

    private class FilterItemListener implements ItemActionListener {
        @Override
        public void onActionClick(View view, Contents.Filter.Item item, int selectedItem) {
        }

        @Override
        public void onItemClick(View view, Contents.Filter.Item item, boolean isActive) {
            // Changes only the filter state and refilters the visible page; no request is made.
            filter.setCatFilterItemState(item, isActive);
            reopenCurrentPage();
        }
    }

    /** A submitted search loads the current level's items for the text. */
    private class SearchListener implements SearchView.OnQueryTextListener {
        @Override
        public boolean onQueryTextSubmit(String text) {
            // The text is stored first, because loadContents sends it along with the currently
            // selected category.
            query = text;
            searchView.post(new PanelActionRunnable(WSPanelMapFragment.this, 1));
            loadContents();
            return true;
        }

        @Override
        public boolean onQueryTextChange(String text) {
            // Typing alone neither filters nor requests; only submitting does.
            return false;
        }
    }

    private class OfflineRegionCallback implements OfflineManager.CreateOfflineRegionCallback {
        @Override
        public void onCreate(OfflineRegion offlineRegion) {
            // Creating the region does not fetch tiles; setting it active starts the download.
            offlineRegion.setDownloadState(OfflineRegion.STATE_ACTIVE);
        }

        @Override
        public void onError(String error) {
            Logger.error("Offline map failed: " + error);
            // Clears the flag so the next style load can request the region again.
            offlineMapDone = false;
        }
    }
}
