/*
 * Adapter that feeds an animated expandable list with one group per category, built from the
 * Category list passed to the constructor. Each group shows a logo chosen by the category alias.
 * Each group holds one child row with play, achievements and leaderboards buttons. Binding a child
 * row resolves the alias to a leaderboard string and a background color, then wires the buttons to
 * callbacks on the main menu fragment's listener. All lookups index the shared items list, which
 * setData can replace.
 */
package com.alnerel.knowledge.helpers;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alnerel.knowledge.MainMenuFragment;
import com.alnerel.knowledge.R;
import com.alnerel.knowledge.gson.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    /**
     * Group list indexed by group position in every getter; both the constructor and setData
     * assign it.
     */
    private List<GroupItem> items;
    private Context context;
    /**
     * Holds the fragment passed to the constructor after a cast; click handlers reach its
     * mListener field when a button is pressed.
     */
    private MainMenuFragment mainMenuFragment;
    private LayoutInflater inflater;

    public static class ChildItem {
        public String title;
    }

    public static class ChildHolder {
        Button menu_playnow_button, achievements_button, leaderboards_button;
        LinearLayout layout_item_category;
    }

    public static class GroupItem {
        public String title, alias;
        public List<ChildItem> items = new ArrayList<>();
    }

    public static class GroupHolder {
        ImageView category_background;
    }

    /**
     * Replaces the whole group list with the given reference, dropping the groups the constructor
     * built; later getters read the new list directly.
     */
    public void setData(List<GroupItem> items) {
        this.items = items;
    }

    /**
     * The fragment argument is cast to MainMenuFragment, so passing any other Fragment type throws
     * ClassCastException here.
     */
    public CategoryAdapter(Context context, Fragment mainMenuFragment, ArrayList<Category> categoriesList) {
        inflater = LayoutInflater.from(context);

        this.context = context;
        this.mainMenuFragment = (MainMenuFragment) mainMenuFragment;

        items = new ArrayList<>();
        // Every category becomes exactly one group with one child titled "item", so three
        // categories give three groups, each reporting a child count of 1.
        for (Category item : categoriesList) {
            GroupItem groupItem = new GroupItem();
            groupItem.title = item.title;
            groupItem.alias = item.alias;
            ChildItem childItem = new ChildItem();
            childItem.title = "item";
            groupItem.items.add(childItem);
            items.add(groupItem);
        }
    }

    @Override
    public ChildItem getChild(int groupPosition, int childPosition) {
        // Positions are not checked, so an out-of-range group or child position throws
        // IndexOutOfBoundsException from the list.
        return items.get(groupPosition).items.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child's position is its ID, so IDs repeat across groups; the first child of every
        // group has ID 0.
        return childPosition;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildHolder holder;
        // With no view to reuse, the row is inflated and its four views are looked up once and
        // cached in a holder stored as the view's tag.
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = inflater.inflate(R.layout.item_category_child, parent, false);
            holder.layout_item_category = (LinearLayout) convertView.findViewById(R.id.layout_item_category);
            holder.menu_playnow_button = (Button) convertView.findViewById(R.id.menu_playnow);
            holder.achievements_button = (Button) convertView.findViewById(R.id.achievements_button);
            holder.leaderboards_button = (Button) convertView.findViewById(R.id.leaderboards_button);
            convertView.setTag(holder);
        } else
            holder = (ChildHolder) convertView.getTag();

        final CategoryAdapter.GroupItem group = getGroup(groupPosition);

        // Stays empty when the alias matches no case below; then the background color is not set,
        // so a reused view keeps whatever color it last had.
        String categoryString = "";

        Log.d("com.alnerel.knowledge", "El alias es: " + group.alias);
        // A switch on a String throws NullPointerException when the group's alias is null.
        switch (group.alias) {
            case "jaenpedia":
                categoryString = context.getString(R.string.leaderboard_jan);
                holder.layout_item_category.setBackgroundColor(context.getResources().getColor(R.color.jaen));
                break;
            case "cordobapedia":
                categoryString = context.getString(R.string.leaderboard_crdoba);
                holder.layout_item_category.setBackgroundColor(context.getResources().getColor(R.color.cordoba));
                break;
            case "sevillapedia":
                categoryString = context.getString(R.string.leaderboard_sevilla);
                holder.layout_item_category.setBackgroundColor(context.getResources().getColor(R.color.sevilla));
                break;
            case "huelvapedia":
                categoryString = context.getString(R.string.leaderboard_huelva);
                holder.layout_item_category.setBackgroundColor(context.getResources().getColor(R.color.huelva));
                break;
            case "cadizpedia":
                categoryString = context.getString(R.string.leaderboard_cdiz);
                holder.layout_item_category.setBackgroundColor(context.getResources().getColor(R.color.cadiz));
                break;
            case "malagapedia":
                categoryString = context.getString(R.string.leaderboard_mlaga);
                holder.layout_item_category.setBackgroundColor(context.getResources().getColor(R.color.malaga));
                break;
            case "granadapedia":
                categoryString = context.getString(R.string.leaderboard_granada);
                holder.layout_item_category.setBackgroundColor(context.getResources().getColor(R.color.granada));
                break;
            case "almeriapedia":
                categoryString = context.getString(R.string.leaderboard_almera);
                holder.layout_item_category.setBackgroundColor(context.getResources().getColor(R.color.almeria));
                break;
            // This alias and the five after it each pick their own leaderboard string but reuse
            // the almeria background color.
            case "ingenieria-civil-hidraulica":
                categoryString = context.getString(R.string.leaderboard_hidraulica);
                holder.layout_item_category.setBackgroundColor(context.getResources().getColor(R.color.almeria));
                break;
            case "ingenieria-civil-caminos":
                categoryString = context.getString(R.string.leaderboard_caminos);
                holder.layout_item_category.setBackgroundColor(context.getResources().getColor(R.color.almeria));
                break;
            case "enfermeria":
                categoryString = context.getString(R.string.leaderboard_enfermeria);
                holder.layout_item_category.setBackgroundColor(context.getResources().getColor(R.color.almeria));
                break;
            case "redes-ccna":
                categoryString = context.getString(R.string.leaderboard_redesccna);
                holder.layout_item_category.setBackgroundColor(context.getResources().getColor(R.color.almeria));
                break;
            case "arquitectura":
                categoryString = context.getString(R.string.leaderboard_arquitectura);
                holder.layout_item_category.setBackgroundColor(context.getResources().getColor(R.color.almeria));
                break;
            case "base-de-datos":
                categoryString = context.getString(R.string.leaderboard_base_de_datos);
                holder.layout_item_category.setBackgroundColor(context.getResources().getColor(R.color.almeria));
                break;
        }

        // Padding of 30 pixels on each side is applied on every bind, whatever alias matched.
        holder.layout_item_category.setPadding(30, 30, 30, 30);

        // Copied to a final local because the anonymous listeners below can only capture variables
        // that are not reassigned, and categoryString is reassigned inside the switch.
        final String categoryId = categoryString;

        // Listeners are set again on every bind, so a reused row always reports the current
        // group's values instead of those of the group it showed before.
        holder.leaderboards_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads mListener on the fragment at click time, not at bind time, so it must be
                // non-null when the button is pressed.
                mainMenuFragment.mListener.onShowLeaderboardsRequested(categoryId);
            }
        });

        holder.achievements_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other two buttons, this passes no category information, so every
                // group's achievements button makes the same call.
                mainMenuFragment.mListener.onShowAchievementsRequested();
            }
        });

        holder.menu_playnow_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes both the raw alias and the resolved leaderboard string; for an alias with
                // no case the second argument is empty.
                mainMenuFragment.mListener.onStartGameRequested(group.alias, categoryId);
            }
        });

        return convertView;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // Returns 1 for every group built by the constructor; a list given through setData may
        // hold any number of children.
        return items.get(groupPosition).items.size();
    }

    @Override
    public GroupItem getGroup(int groupPosition) {
        // Also used by getRealChildView to read the alias of the row's parent group.
        return items.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The group's position serves as its ID, so IDs shift if the list passed to setData has a
        // different order.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        // Same holder pattern as the child rows: inflate once, cache the image view in the tag,
        // then reuse it.
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = inflater.inflate(R.layout.item_category, parent, false);

            holder.category_background = (ImageView) convertView.findViewById(R.id.category_background);

            convertView.setTag(holder);
        } else
            holder = (GroupHolder) convertView.getTag();

        // Unlike the child switch, this one has a default, so any unknown alias shows the
        // miscellaneous logo rather than a leftover image.
        switch (items.get(groupPosition).alias) {
            case "jaenpedia":
                holder.category_background.setImageResource(R.drawable.logo2_jaen);
                break;
            case "huelvapedia":
                holder.category_background.setImageResource(R.drawable.logo2_huelva);
                break;
            case "sevillapedia":
                holder.category_background.setImageResource(R.drawable.logo2_sevilla);
                break;
            case "cordobapedia":
                holder.category_background.setImageResource(R.drawable.logo2_cordoba);
                break;
            case "cadizpedia":
                holder.category_background.setImageResource(R.drawable.logo2_cadiz);
                break;
            case "malagapedia":
                holder.category_background.setImageResource(R.drawable.logo2_malaga);
                break;
            case "granadapedia":
                holder.category_background.setImageResource(R.drawable.logo2_granada);
                break;
            case "almeriapedia":
                holder.category_background.setImageResource(R.drawable.logo2_almeria);
                break;
            case "ingenieria-civil-hidraulica":
                holder.category_background.setImageResource(R.drawable.logo_hidraulica);
                break;
            case "ingenieria-civil-caminos":
                holder.category_background.setImageResource(R.drawable.logo_caminos);
                break;
            case "enfermeria":
                holder.category_background.setImageResource(R.drawable.logo_enfermeria);
                break;
            case "redes-ccna":
                holder.category_background.setImageResource(R.drawable.logo_redes);
                break;
            case "arquitectura":
                holder.category_background.setImageResource(R.drawable.logo_arquitectura);
                break;
            case "base-de-datos":
                holder.category_background.setImageResource(R.drawable.logo_basededatos);
                break;
            default:
                holder.category_background.setImageResource(R.drawable.logo_miscelanea);
                break;
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row reports itself as selectable, whatever its group or position.
        return true;
    }
}
