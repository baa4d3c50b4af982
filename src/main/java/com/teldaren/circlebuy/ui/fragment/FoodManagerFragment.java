/*
 * Builds a two-pane screen: a vertical index of type names using TypeAdapter, and a list of food
 * entries using FoodManagerAdapter. initViews runs on each onCreateView and fills the type list
 * with six fixed names and the food list with twelve empty FoodListInfo objects. Selecting a type
 * only moves the highlight in the index and leaves the food list as it is. This fragment extends
 * the framework android.app.Fragment, not the support-library Fragment used by CodeFragment.
 */
package com.teldaren.circlebuy.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.domain.FoodListInfo;
import com.teldaren.circlebuy.domain.TypeInfo;
import com.teldaren.circlebuy.ui.adapter.FoodManagerAdapter;
import com.teldaren.circlebuy.ui.adapter.TypeAdapter;
import com.teldaren.circlebuy.view.GridDividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class FoodManagerFragment extends Fragment {

    /**
     * Read from the "param1" argument when arguments are present.
     */
    private String paramValue;

    private List<TypeInfo> typeList = new ArrayList<>();
    private List<FoodListInfo> foodList = new ArrayList<>();

    private View rootView;

    private TypeAdapter typeAdapter;
    private FoodManagerAdapter foodAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            paramValue = getArguments().getString("param1");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_food_detail, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        // Cleared first because initViews runs every time the view is created, while the list
        // field outlives the view.
        typeList.clear();
        typeList.add(new TypeInfo("abc", 0, 0));
        typeList.add(new TypeInfo("bca", 0, 0));
        typeList.add(new TypeInfo("cab", 0, 0));
        typeList.add(new TypeInfo("acb", 0, 0));
        typeList.add(new TypeInfo("bac", 0, 0));
        typeList.add(new TypeInfo("cba", 0, 0));
        RecyclerView typeRecycler = rootView.findViewById(R.id.rv_index);
        typeRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The decoration builder takes the activity, so the divider is added only while the
        // fragment is attached to one.
        if (isAdded()) {
            typeRecycler.addItemDecoration(new GridDividerDecoration.Builder(getActivity())
                    .setHorizontalHeight(1)
                    .setHorizontalColor(R.color.pale).build());
        }
        // The adapter displays typeList, so the six entries above are the rows of the index.
        typeAdapter = new TypeAdapter(typeList);
        typeAdapter.setOnTypeSelectedListener(new TypeAdapter.OnTypeSelectedListener() {
            @Override
            public void onTypeSelected(int position) {
                // TypeAdapter has already stored the tapped row as selected before calling this,
                // so a full refresh is enough to redraw the backgrounds.
                typeAdapter.notifyDataSetChanged();
            }
        });
        typeRecycler.setAdapter(typeAdapter);

        foodList.add(new FoodListInfo());
        foodList.add(new FoodListInfo());
        foodList.add(new FoodListInfo());
        foodList.add(new FoodListInfo());
        foodList.add(new FoodListInfo());
        foodList.add(new FoodListInfo());
        foodList.add(new FoodListInfo());
        foodList.add(new FoodListInfo());
        foodList.add(new FoodListInfo());
        foodList.add(new FoodListInfo());
        foodList.add(new FoodListInfo());
        foodList.add(new FoodListInfo());
        RecyclerView content = rootView.findViewById(R.id.rv_content);
        content.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The food list gets a gray divider of height 2, while the type index above uses a pale
        // divider of height 1.
        content.addItemDecoration(new GridDividerDecoration.Builder(getActivity()).setHorizontalColor(R.color.gray)
                .setHorizontalHeight(2).build());
        foodAdapter = new FoodManagerAdapter(foodList);
        foodAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        content.setAdapter(foodAdapter);
    }
}
