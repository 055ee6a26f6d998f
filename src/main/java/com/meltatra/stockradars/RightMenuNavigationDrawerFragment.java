/*
 * Hosts one of three right-menu fragments in a child container, picked from the user's country
 * code and the broker flags each time the view is created. Outside th, a plug-in broker gets
 * MiniPortfolioFragment and everyone else gets RightMenuWithoutPortFragment. For th, the SCB white
 * label gets RightMenuWithoutPortFragment, a white-label broker gets MiniPortfolioFragment, and
 * everyone else gets RightMenuFragment.
 */
package com.meltatra.stockradars;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.RightMenu.Broker.MiniPortfolioFragment;
import com.meltatra.stockradars.RightMenu.RightMenuFragment;
import com.meltatra.stockradars.RightMenu.RightMenuWithoutPortFragment;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

public class RightMenuNavigationDrawerFragment extends Fragment {

  StockRadarsAPI stockRadarsAPI;

  /**
   * The three candidates are built once per fragment instance, so recreating the view reuses the
   * same child fragment objects.
   */
  RightMenuWithoutPortFragment rightMenuWithoutPortFragment = new RightMenuWithoutPortFragment();
  RightMenuFragment rightMenuFragment = new RightMenuFragment();
  MiniPortfolioFragment miniPortfolioFragment = new MiniPortfolioFragment();

  @Override
  public void onCreate(
    Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    stockRadarsAPI = StockRadarsAPI.INSTANCE;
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
    View view = inflater.inflate(R.layout.right_menu_view, container, false);
    FragmentTransaction transaction = (getChildFragmentManager()).beginTransaction();

    // Expects a non-null user model and country code; the comparison is case-sensitive, so only
    // lowercase th takes the Thai branch.
    if (!StockRadarsAPI.INSTANCE.getUserModel().getCountryCode().equals("th")) {

      if (Util.isPlugInBroker())
        transaction.replace(R.id.right_menu_container, miniPortfolioFragment);
      else
        transaction.replace(R.id.right_menu_container, rightMenuWithoutPortFragment);

    } else {
      if (Util.isWhiteLabelSCB()) {
        transaction.replace(R.id.right_menu_container, rightMenuWithoutPortFragment);
      } else if (Util.isWhiteLabelBroker()) {
        transaction.replace(R.id.right_menu_container, miniPortfolioFragment);
      } else {
        transaction.replace(R.id.right_menu_container, rightMenuFragment);
      }
    }
    // The replacement goes onto the child back stack, so a back press can pop it from the
    // container.
    transaction.addToBackStack(null);
    transaction.commit();

    return view;
  }

  /**
   * Callbacks interface that all activities using this fragment must implement.
   */
  public interface RightMenuNavigationDrawerCallbacks {

    void onSymbolSelected(
      String symbol);
  }
}
