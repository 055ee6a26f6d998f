/*
 * Shows a left-side menu list whose entries come from StockRadarsAPI.prepareListMenu() and reports
 * taps to the hosting activity. The host must implement NavigationDrawerCallbacks; onAttach stores
 * it and onDetach clears it, so a tap while detached is only tracked through Util.trackEvent.
 * prepareListData must run after onCreateView, because it sets the adapter on the list view
 * inflated there. Its first call with an attached activity creates the LeftMenuAdapter, and later
 * calls swap in the new list. The tapped position is kept in mCurrentSelectedPosition and survives
 * recreation through the saved-instance Bundle.
 */
package com.meltatra.stockradars;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.LeftMenuDao;

import java.util.ArrayList;
import java.util.List;

public class NavigationDrawerFragment2 extends Fragment {

  /**
   * Remember the position of the selected item.
   */
  private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
  /**
   * Index of the last tapped row; starts at 0 and is restored from STATE_SELECTED_POSITION when
   * the fragment is recreated.
   */
  private int mCurrentSelectedPosition = 0;
  private ListView mDrawerListView2;
  private NavigationDrawerCallbacks mCallbacks;

  /**
   * ArrayList of model
   */
  private ArrayList<LeftMenuDao> radarsList = new ArrayList<LeftMenuDao>();

  /**
   * Created lazily by prepareListData, and null until that method runs while an activity is
   * attached.
   */
  LeftMenuAdapter leftMenuAdapter;

  public NavigationDrawerFragment2() {
  }

  @Override
  public void onCreate(
    Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (savedInstanceState != null) {
      mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
    }

    restoreActionBar();
  }

  @Override
  public void onActivityCreated(
    Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(
    LayoutInflater inflater,
    ViewGroup container,
    Bundle savedInstanceState) {
    // The layout's root is the ListView itself, so the inflated view is cast directly and returned
    // as the fragment's whole view.
    mDrawerListView2 = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer2, container, false);
    mDrawerListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(
        AdapterView<?> parent,
        View view,
        int position,
        long id) {
        // The callback gets the item name with position 0 and isIndex false, not the tapped row
        // index; the row index is stored locally only after the callback and tracking have run.
        selectItem(radarsList.get(position).getName(), 0, false);
        mCurrentSelectedPosition = position;
      }
    });
    return mDrawerListView2;
  }

  public void prepareListData() {

    // Replaces the list reference on each call, so the click listener, which reads radarsList,
    // indexes the newest menu.
    radarsList = StockRadarsAPI.INSTANCE.prepareListMenu();

    // An existing adapter is pointed at the new list and reattached before notifyDataSetChanged,
    // so the rows redraw from the fresh data.
    if (leftMenuAdapter != null) {
      leftMenuAdapter.set_radarList(radarsList);
      mDrawerListView2.setAdapter(leftMenuAdapter);
      leftMenuAdapter.notifyDataSetChanged();
    } else {
      // With no attached activity, no adapter is built and the list stays empty until a later
      // call.
      if (getActivity() != null) {

        leftMenuAdapter = new LeftMenuAdapter(getActivity(), radarsList);
        mDrawerListView2.setAdapter(leftMenuAdapter);

      }
    }

  }


  public void restoreActionBar() {
  }

  private void selectItem(
    String leftMenuName,
    int position,
    boolean isIndex) {

    // mCallbacks is null after onDetach, so the host is skipped but the event is still tracked; an
    // item named X is logged as left_menu_X.
    if (mCallbacks != null) {
      mCallbacks.onNavigationDrawerItemSelected(leftMenuName, position, isIndex);
    }
    Util.trackEvent("left_menu_" + leftMenuName);
  }

  @Override
  public void onAttach(
    Activity activity) {
    super.onAttach(activity);
    try {
      // Fails fast if the host activity does not implement the callbacks, and rethrows with a
      // clearer message.
      mCallbacks = (NavigationDrawerCallbacks) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mCallbacks = null;
  }

  @Override
  public void onSaveInstanceState(
    Bundle outState) {
    outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    super.onSaveInstanceState(outState);
  }

  /**
   * Callbacks interface that all activities using this fragment must implement.
   */
  public interface NavigationDrawerCallbacks {

    /**
     * Called when an item in the navigation drawer is selected.
     */
    public void onNavigationDrawerItemSelected(
      String leftMenuName,
      int position,
      boolean isIndex);
  }

  /**
   * Adapts LeftMenuDao items to rows that show the name in a bold English typeface, with an icon
   * whose drawable resource id is taken from getId().
   */
  public class LeftMenuAdapter extends BaseAdapter {

    private Context _context;
    private List<LeftMenuDao> _radarList;
    private LayoutInflater layoutInflater;

    public LeftMenuAdapter(
      Context context,
      ArrayList<LeftMenuDao> radarList) {
      _context = context;
      _radarList = radarList;
      layoutInflater = LayoutInflater.from(context);
    }

    public void set_radarList(
      List<LeftMenuDao> _radarList) {
      // Only swaps the reference; the caller must call notifyDataSetChanged for the ListView to
      // redraw.
      this._radarList = _radarList;
    }

    @Override
    public int getCount() {
      return _radarList.size();
    }

    @Override
    public Object getItem(
      int position) {
      return _radarList.get(position);
    }

    @Override
    public long getItemId(
      int position) {
      // Row ids are plain positions, so an id points to a different item once the list is
      // replaced.
      return position;
    }

    @Override
    public View getView(
      int position,
      View convertView,
      ViewGroup parent) {
      String leftMenuName = _radarList.get(position).getName();

      ViewGroupHolder holder;

      // Recycled rows reuse the holder stored in the view's tag, which skips repeated findViewById
      // lookups.
      if (convertView == null) {
        // inflating convertView using layout.xml class
        convertView = layoutInflater.inflate(R.layout.list_group, null);

        holder = new ViewGroupHolder();
        holder.name = (TextView) convertView.findViewById(R.id.lblListHeader);
        holder.img = (AppCompatImageView) convertView.findViewById(com.ai.market_anyware.scbs.R.id.imageView);
        convertView.setTag(holder);
      } else {
        holder = (ViewGroupHolder) convertView.getTag();
      }

      // The typeface is loaded through the enclosing fragment's activity, not through _context.
      Typeface tf = Util.getEngTypeface(getActivity());

      // setting the names/headers to their respective textView
      holder.name.setText(leftMenuName);
      holder.name.setTypeface(tf, Typeface.BOLD);

      holder.img.setImageResource(_radarList.get(position).getId());

      // Every icon is tinted with the menu text colour except the row named exactly FundRadars,
      // whose filter is cleared. Clearing matters because a recycled view may still carry the tint
      // from an earlier row.
      if (!leftMenuName.equals("FundRadars")) holder.img.setColorFilter(ContextCompat.getColor(_context, R.color.theme_leftmenu_textcolor));
      else {
        holder.img.setColorFilter(null);
      }

      return convertView;
    }

    public class ViewGroupHolder {

      AppCompatImageView img;
      TextView name;
    }
  }
}
