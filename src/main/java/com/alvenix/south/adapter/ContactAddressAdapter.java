/*
 * Shows a tree of Node objects as a flat ListView, indenting each row by the node's level. Rows
 * whose value is "1" get expand or collapse icons and no avatar click. Every other row shows the
 * node's avatar, and tapping it opens ContactDetail. allNodes holds the rows on screen.
 * ExpandOrCollapse inserts or removes children around a tapped row. ExpanderLevel rebuilds
 * allNodes from allNodesCache, which addData fills once from a root node. isMultipleChoice decides
 * whether rows show a checkbox or a detail icon.
 */
package com.alvenix.south.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.alvenix.south.R;
import com.alvenix.south.consts.Const;
import com.alvenix.south.activity.ContactDetail;
import com.alvenix.south.activity.Node;
import com.alvenix.south.bean.UserData;
import com.alvenix.utils.CheckUserNameOrImidReturnSomething;

import java.util.ArrayList;
import java.util.List;

/**
 * Tree-style list adapter: allNodes holds the rows currently visible, and allNodesCache holds
 * every node of the tree in display order, which is used to rebuild the list by depth.
 */
public class ContactAddressAdapter extends BaseAdapter {
    private List<Node> allNodes = new ArrayList<Node>();
    private List<Node> allNodesCache = new ArrayList<Node>();

    private Context context;
    private LayoutInflater inflater;
    DisplayImageOptions options;
    /**
     * Fixed at construction: true shows each row's checkbox and hides the detail icon, false does
     * the opposite.
     */
    private boolean isMultipleChoice;

    public ContactAddressAdapter(Context mContext, boolean isMultipleChoice) {
        super();
        context = mContext;
        inflater = LayoutInflater.from(context);
        this.isMultipleChoice = isMultipleChoice;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.profile_photo)
                .showImageForEmptyUri(R.drawable.profile_photo)
                .showImageOnFail(R.drawable.profile_photo)
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .displayer(new RoundedBitmapDisplayer(10)).considerExifParams(true)
                .build();
    }

    /**
     * Only appends, without clearing either list, so passing the same root twice puts its nodes in
     * both lists twice; the caller must call notifyDataSetChanged afterwards.
     */
    public void addData(Node rootNode) {
        addAllnode(rootNode);
    }

    @Override
    public int getCount() {
        return allNodes.size();
    }

    @Override
    public Node getItem(int position) {
        return allNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Node node = allNodes.get(position);
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so layout params on the item's root element are not
            // applied.
            convertView = inflater.inflate(R.layout.contact_choice_addresslist_item, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.contact_choice_addresslist_img);
            holder.tView = (TextView) convertView.findViewById(R.id.contact_choice_addresslist_text);
            holder.multipleCheckBox = (CheckBox) convertView.findViewById(R.id.multipleCheckBox);
            holder.detail = (ImageView) convertView.findViewById(R.id.contact_choice_addresslist_detail_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Visibility is reset on every bind because rows are recycled; the value-"1" branch below
        // then hides the checkbox again, and person rows hide the detail icon.
        if(isMultipleChoice) {
            holder.multipleCheckBox.setVisibility(View.VISIBLE);
            holder.detail.setVisibility(View.GONE);
        } else {
            holder.multipleCheckBox.setVisibility(View.GONE);
            holder.detail.setVisibility(View.VISIBLE);
        }

        if (node != null) {
            holder.tView.setText(node.getText());
            if ("1".equals(node.value)) {
                holder.multipleCheckBox.setVisibility(View.GONE);
                // Clears a listener a recycled person row may still carry, so tapping the icon of
                // a value-"1" row does nothing.
                holder.imageView.setOnClickListener(null);
                if (node.isExpanded()) {
                    String headImg = "drawable://" + R.drawable.company_asexpanded;
                    String detail = "drawable://" + R.drawable.departments_details;
                    ImageLoader.getInstance().displayImage(headImg, holder.imageView,
                            options);
                    ImageLoader.getInstance().displayImage(detail, holder.detail);
                } else {
                    String headImg = "drawable://" + R.drawable.company_ascollapse;
                    String detail = "drawable://" + R.drawable.department;
                    ImageLoader.getInstance().displayImage(headImg, holder.imageView,
                            options);
                    ImageLoader.getInstance().displayImage(detail, holder.detail);
                }
            } else {
                System.out.println("node.headImg:" + node.headImg);
                ImageLoader.getInstance().displayImage(node.headImg, holder.imageView,
                        options);
                holder.imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        UserData userData = CheckUserNameOrImidReturnSomething
                                .checkUserNameReturnDetail(node.userName);
                        Intent gotoDetail = new Intent(context, ContactDetail.class);
                        gotoDetail.putExtra("chatType", Const.CHATTYPE_SINGLE);
                        gotoDetail.putExtra("userId", node.userName);
                        gotoDetail.putExtra("imUserName", node.imUserName);
                        gotoDetail.putExtra("imPassWord", 0);
                        // When the user-name lookup finds nothing, the node's own id is sent and
                        // the detail screen still opens.
                        gotoDetail.putExtra("id", userData != null ? userData.getId() : node.id);
                        context.startActivity(gotoDetail);
                    }
                });
                holder.detail.setVisibility(View.GONE);
            }
        }

        // For example, a node at level 2 gets 60 px of left padding.
        convertView.setPadding(node.getLevel() * 30, 5, 5, 5);// 根据结点的层数设置结点的缩进(根据结点的层数调节结点在端口中的位置)

        return convertView;
    }

    /**
     * Appends the node's direct children to the visible list, and them with all their
     * descendants, each node followed by its children, to the cache; a leaf adds nothing.
     */
    public void addAllnode(Node node) {
        if (!node.isLeaf()) {
            for (int i = 0; i < node.getChildren().size(); i++) {
                allNodes.add(node.getChildren().get(i));
                allNodesCache.add(node.getChildren().get(i));
            }
            // The start index is fixed once, at the first child just appended, while the bound
            // grows with each insert, so inserted children are themselves visited. Example: the
            // root has children A and B, and A has A1 and A2. The cache [A, B] becomes [A, A1, A2,
            // B] at i=0. A1 and A2 add nothing, then B's children land after B.
            for (int i = allNodesCache.size() - node.getChildren().size(); i < allNodesCache.size(); i++) {
                allNodesCache.addAll(i + 1, allNodesCache.get(i).getChildren());
            }
        }
    }

    public void ExpandOrCollapse(int position) {
        // The position must lie within the visible list.
        Node n = allNodes.get(position);
        Log.i("我们点击的是", n.getText() + " isExpanded:" + n.isExpanded());
        if (n != null) {
            if (!n.isLeaf()) {
                System.out.println("n.isExpanded = " + n.isExpanded());
                // Expanding inserts only the direct children, right after the tapped row; for a
                // row at 3 with two children they land at 4 and 5, and grandchildren appear only
                // when those children are expanded in turn.
                if (!n.isExpanded()) {
                    System.out.println("展开");
                    for (int j = 0; j < n.getChildren().size(); j++) {
                        allNodes.add(position + 1 + j, n.getChildren().get(j));
                    }
                } else {
                    System.out.println("关闭");
                    // Collapsing goes through removeNote, so every visible descendant is removed
                    // and left collapsed, not just the direct children.
                    for (int j = 0; j < n.getChildren().size(); j++) {
                        removeNote(n.getChildren().get(j));
                    }

                }
                // The flag is flipped only after the list has changed, because the branch above
                // read the old value.
                n.setExpanded(!n.isExpanded());
                notifyDataSetChanged();
            }

        }
    }

    public void getDataFromPostion(int position) {
        Node node = allNodes.get(position);
    }

    /**
     * Removes the first equal node from the visible list, which does nothing if it is absent, and
     * clears its expanded flag. It then recurses through every descendant, whether visible or not,
     * so re-expanding later shows only one level.
     */
    public void removeNote(Node n) {
        allNodes.remove(n);
        n.isExpanded = false;
        for (int i = 0; i < n.getChildren().size(); i++) {
            removeNote(n.getChildren().get(i));
        }
    }

    /**
     * Rebuilds the visible list in cache order. Nodes shallower than level are shown expanded, and
     * nodes at level are shown collapsed. Deeper nodes are hidden and collapsed. For example,
     * level 1 shows level-0 nodes expanded and level-1 nodes collapsed, and hides level 2 and
     * below.
     */
    public void ExpanderLevel(int level) {
        allNodes.clear();
        for (int i = 0; i < allNodesCache.size(); i++) {
            Node n = allNodesCache.get(i);
            if (n.getLevel() <= level) {
                if (n.getLevel() < level) {
                    n.setExpanded(true);
                } else {
                    n.setExpanded(false);
                }
                allNodes.add(n);
            } else {
                n.setExpanded(false);
            }
        }
        notifyDataSetChanged();

    }

    // 基于树的列表适配器的缓存类
    public class ViewHolder {
        ImageView imageView;
        /**
         * 是否选择多个checkbox
         */
        CheckBox multipleCheckBox;
        TextView tView;
        ImageView detail;
    }


}
