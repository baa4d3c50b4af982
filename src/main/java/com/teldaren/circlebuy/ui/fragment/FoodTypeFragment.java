/*
 * Shows up to six food categories as fixed tiles and opens a booking or buying screen for the tile
 * tapped. newInstance packs two TimeInfo lists into the arguments Bundle, and onCreate unpacks
 * them. onCreateView inflates the layout and calls initViews, which fills tile i from entry i of
 * the first list. Taps on the tile containers ll1 to ll6 go through onClick to openDetail with the
 * tile's index, and openDetail reads the same list again. So the order of that list decides both
 * what each tile shows and what it opens.
 */
package com.teldaren.circlebuy.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.domain.TimeInfo;
import com.teldaren.circlebuy.ui.activity.BookingActivity;
import com.teldaren.circlebuy.ui.activity.BuyFoodActivity;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass. Use the {@link FoodTypeFragment#newInstance} factory method to create
 * an instance of this fragment.
 */
public class FoodTypeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bundle keys under which newInstance stores the two lists and onCreate reads them back; both
     * sides must use the same key.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Category entries in tile order, so index 0 fills and opens the first tile. Assigned in
     * onCreate only when arguments are present.
     */
    private ArrayList<TimeInfo> typeInfos;
    /**
     * Second list passed in under ARG_PARAM2 and kept alongside typeInfos.
     */
    private ArrayList<TimeInfo> secondInfos;

    private View rootView;

    /**
     * Icon and label pairs for the six tiles, numbered to match the containers ll1 to ll6; all are
     * assigned in initViews.
     */
    private ImageView iv1;
    private TextView tv1;
    private ImageView iv2;
    private TextView tv2;
    private ImageView iv3;
    private TextView tv3;
    private ImageView iv4;
    private TextView tv4;
    private ImageView iv5;
    private TextView tv5;
    private ImageView iv6;
    private TextView tv6;

    public FoodTypeFragment() {
        // Required empty public constructor
    }


    /**
     * The lists travel as Parcelable array lists in the arguments Bundle, so TimeInfo must be
     * Parcelable. The system can then rebuild the fragment through the empty constructor and still
     * find the same data.
     */
    public static FoodTypeFragment newInstance(ArrayList<TimeInfo> typeInfos, ArrayList<TimeInfo> secondInfos) {
        FoodTypeFragment fragment = new FoodTypeFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_PARAM1, typeInfos);
        args.putParcelableArrayList(ARG_PARAM2, secondInfos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is created with the empty constructor instead of
        // newInstance, and the lists then stay null.
        if (getArguments() != null) {
            typeInfos = getArguments().getParcelableArrayList(ARG_PARAM1);
            secondInfos = getArguments().getParcelableArrayList(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_food_type, container, false);
        // initViews must run after rootView is assigned, because every view lookup goes through
        // it.
        initViews();
        return rootView;
    }

    private void initViews() {
        rootView.findViewById(R.id.ll1).setOnClickListener(this);
        rootView.findViewById(R.id.ll2).setOnClickListener(this);
        rootView.findViewById(R.id.ll3).setOnClickListener(this);
        rootView.findViewById(R.id.ll4).setOnClickListener(this);
        rootView.findViewById(R.id.ll5).setOnClickListener(this);
        rootView.findViewById(R.id.ll6).setOnClickListener(this);
        iv1 = rootView.findViewById(R.id.iv1);
        tv1 = rootView.findViewById(R.id.tv1);
        iv2 = rootView.findViewById(R.id.iv2);
        tv2 = rootView.findViewById(R.id.tv2);
        iv3 = rootView.findViewById(R.id.iv3);
        tv3 = rootView.findViewById(R.id.tv3);
        iv4 = rootView.findViewById(R.id.iv4);
        tv4 = rootView.findViewById(R.id.tv4);
        iv5 = rootView.findViewById(R.id.iv5);
        tv5 = rootView.findViewById(R.id.tv5);
        iv6 = rootView.findViewById(R.id.iv6);
        tv6 = rootView.findViewById(R.id.tv6);
        // One options object serves all tiles; each case sets its own placeholder and error image
        // just before its load.
        RequestOptions options = new RequestOptions();
        options.centerCrop();
        // Entries past index 5 match no case and are skipped. With fewer than six entries, the
        // unused tiles keep their layout defaults: four entries fill tiles 1 to 4 and leave tiles
        // 5 and 6 untouched.
        for (int i = 0; i < typeInfos.size(); i++) {
            TimeInfo info = typeInfos.get(i);
            switch (i) {
                case 0:
                    // The picture is a bundled resource chosen by position, not taken from the
                    // entry; only the label comes from TimeInfo. Tiles 4, 5 and 6 share one image.
                    options.placeholder(R.mipmap.shouye_zaocan).error(R.mipmap.shouye_zaocan);
                    Glide.with(getActivity())
                            .load(R.mipmap.shouye_zaocan)
                            .apply(options)
                            .into(iv1);
                    tv1.setText(info.getName());
                    break;
                case 1:
                    options.placeholder(R.mipmap.shouye_wucan).error(R.mipmap.shouye_wucan);
                    Glide.with(getActivity())
                            .load(R.mipmap.shouye_wucan)
                            .apply(options)
                            .into(iv2);
                    tv2.setText(info.getName());
                    break;
                case 2:
                    options.placeholder(R.mipmap.shouye_wancan).error(R.mipmap.shouye_wancan);
                    Glide.with(getActivity())
                            .load(R.mipmap.shouye_wancan)
                            .apply(options)
                            .into(iv3);
                    tv3.setText(info.getName());
                    break;
                case 3:
                    options.placeholder(R.mipmap.shouye_tese).error(R.mipmap.shouye_tese);
                    Glide.with(getActivity())
                            .load(R.mipmap.shouye_tese)
                            .apply(options)
                            .into(iv4);
                    tv4.setText(info.getName());
                    break;
                case 4:
                    options.placeholder(R.mipmap.shouye_tese).error(R.mipmap.shouye_tese);
                    Glide.with(getActivity())
                            .load(R.mipmap.shouye_tese)
                            .apply(options)
                            .into(iv5);
                    tv5.setText(info.getName());
                    break;
                case 5:
                    options.placeholder(R.mipmap.shouye_tese).error(R.mipmap.shouye_tese);
                    Glide.with(getActivity())
                            .load(R.mipmap.shouye_tese)
                            .apply(options)
                            .into(iv6);
                    tv6.setText(info.getName());
                    break;

            }
        }
    }


    @Override
    protected void initData() {

    }

    /**
     * A tile with no backing entry does nothing. With three entries, a tap on tile 5 gives
     * position 4, which is not below the size of 3, so the method returns here.
     */
    private void openDetail(int position, int x, int y) {
        if (position >= typeInfos.size()) return;
        Intent intent = new Intent();
        TimeInfo info = typeInfos.get(position);
        String name = info.getName();
        // The target screen depends on the category name. A name containing the fruit or
        // convenience wording opens BuyFoodActivity, and any other name opens BookingActivity. For
        // example, a name containing 便利 goes to BuyFoodActivity.
        if (name.contains("水果") || name.contains("便利")) {
            intent.setClass(getActivity(), BuyFoodActivity.class);
        } else {
            intent.setClass(getActivity(), BookingActivity.class);
        }
        if (name.contains("特色")) {
            // Both branches send the same extras: the entry's gy_id, name and status, plus type
            // fixed at 1.
            intent.putExtra("gy_id", info.getGy_id());
            intent.putExtra("name", info.getName());
            intent.putExtra("status", info.getStatus());
            intent.putExtra("type", 1);
            startActivity(intent);
        } else {
            intent.putExtra("gy_id", info.getGy_id());
            intent.putExtra("name", info.getName());
            intent.putExtra("status", info.getStatus());
            intent.putExtra("type", 1);
            startActivity(intent);
        }
    }


    @Override
    public void onClick(View view) {
        // Maps each tile container to its zero-based position in typeInfos, so ll1 opens entry 0
        // and ll6 opens entry 5.
        switch (view.getId()) {
            case R.id.ll1:
                openDetail(0, (int) view.getX(), (int) view.getY());
                break;
            case R.id.ll2:
                openDetail(1, (int) view.getX(), (int) view.getY());
                break;
            case R.id.ll3:
                openDetail(2, (int) view.getX(), (int) view.getY());
                break;
            case R.id.ll4:
                openDetail(3, (int) view.getX(), (int) view.getY());
                break;
            case R.id.ll5:
                openDetail(4, (int) view.getX(), (int) view.getY());
                break;
            case R.id.ll6:
                openDetail(5, (int) view.getX(), (int) view.getY());
                break;
        }
    }
}
