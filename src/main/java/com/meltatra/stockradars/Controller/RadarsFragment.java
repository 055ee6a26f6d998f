package com.meltatra.stockradars.Controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.Model.Radar;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.Radars.RadarsMenu.SubRadarsPage.SubRadarsAdapter;
import com.meltatra.stockradars.Radars.RadarsMenu.SubRadarsPage.SubRadarsPageActivity;
import com.meltatra.stockradars.Radars.SignalDetail.SignalDetailActivity;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.View.ErrorDialog;
import com.meltatra.stockradars.View.TypefaceTextView;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One radar from a menu title: MainActivity passes the title as RADAR_NAME and the count that came
 * with it as ARG_RADAR_INDEX. The radars are loaded with requestAllRadarsV3a (groups holding
 * radars holding signals). The first group or radar whose name equals RADAR_NAME (ignoring case)
 * is shown; when none does, the group at ARG_RADAR_INDEX is. Its entries are listed: an entry that
 * holds signals opens the sub-radars page, a signal opens its detail.
 */
public class RadarsFragment extends Fragment implements SubRadarsAdapter.SubRadarsListener {

    public static final String ARG_RADAR_NAME = "RADAR_NAME";
    public static final String ARG_RADAR_INDEX = "ARG_RADAR_INDEX";

    private String radarName = "";
    private int radarIndex = 0;
    private TypefaceTextView txtRadarName;
    private SubRadarsAdapter adapter;
    private StockRadarsRequestModel requestModel;

    public RadarsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read here, not in onCreate: MainActivity replaces them on the one reused
        // instance before each commit.
        if (getArguments() != null) {
            radarName = getArguments().getString(ARG_RADAR_NAME, "");
            radarIndex = getArguments().getInt(ARG_RADAR_INDEX, 0);
        }

        View rootView = inflater.inflate(R.layout.fragment_radars, container, false);
        txtRadarName = (TypefaceTextView) rootView.findViewById(R.id.txt_radars_name);
        txtRadarName.setText(radarName);

        RecyclerView rvRadars = (RecyclerView) rootView.findViewById(R.id.rv_radars);
        rvRadars.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SubRadarsAdapter(getActivity(), this);
        rvRadars.setAdapter(adapter);

        requestModel = StockRadarsAPI.INSTANCE.getStockRadarsRequestModel(getActivity());
        requestModel.setOnRequestCallBack(mRequestCallBack);
        requestModel.requestAllRadarsV3a();
        return rootView;
    }

    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String method, boolean isSuccess, String errorMessage, Object objValue) {
            if (getActivity() == null) {
                return;
            }
            if (!isSuccess) {
                try {
                    ErrorDialog.showDialog(getActivity(), getString(R.string.ERROR_TITLE), errorMessage);
                } catch (Exception e) {
                }
                return;
            }
            if (method.equals("requestAllRadarsV3a")) {
                showRadar(findRadar((ArrayList<Radar>) objValue));
            }
        }
    };

    /**
     * A group or a radar named like the title, else the group at the index (clamped to the list),
     * else null for an empty list.
     */
    private Radar findRadar(ArrayList<Radar> groups) {
        for (Radar group : groups) {
            if (group.getName().equalsIgnoreCase(radarName)) {
                return group;
            }
            for (Radar radar : group.getSubRadars()) {
                if (radar.getName().equalsIgnoreCase(radarName)) {
                    return radar;
                }
            }
        }
        if (groups.isEmpty()) {
            return null;
        }
        return groups.get(Math.max(0, Math.min(radarIndex, groups.size() - 1)));
    }

    private void showRadar(Radar radar) {
        ArrayList<Radar> entries = new ArrayList<>();
        if (radar != null) {
            txtRadarName.setText(radar.getName());
            entries = radar.getSubRadars();
        }
        adapter.setRadarsList(entries);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClickItem(int position) {
        if (position < 0) {
            return;
        }
        Radar entry = adapter.getRadarsList().get(position);
        if (!entry.getSubRadars().isEmpty()) {
            Intent intent = new Intent(getActivity(), SubRadarsPageActivity.class);
            intent.putExtra("RADAR_NAME", entry.getName());
            intent.putExtra("RADAR_DESC", entry.getDesc());
            intent.putExtra("RADAR_ID", entry.getId());
            intent.putExtra("RADARSLIST", (Serializable) entry.getSubRadars());
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), SignalDetailActivity.class);
            intent.putExtra("ServiceName", entry.getName());
            intent.putExtra("ServiceDesc", entry.getDesc());
            intent.putExtra("ServiceId", entry.getId());
            intent.putExtra("StockCount", entry.getCount());
            startActivity(intent);
        }
    }
}
