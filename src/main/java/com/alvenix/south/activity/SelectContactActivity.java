/*
 * Lets the user pick contacts for a chat, either people from a department tree or whole group
 * chats, and hands the choice back to the calling screen with result code 11. Two tabs share one
 * ListView: the contacts tab shows a flattened, expandable tree kept in allNodes, the groups tab a
 * list of GroupDetail, and a search field swaps in lists filtered by name substring. In
 * single-choice mode a tap returns one "imUserName" extra and finishes. In multiple-choice mode
 * taps toggle user ids in the shared ids list, every adapter reads ids to tick its check boxes,
 * and leaving returns that list as "ids". The fields type and isSearch decide which list a
 * position from onItemClick refers to.
 */
package com.alvenix.south.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.alvenix.south.R;
import com.alvenix.south.application.MyApplication;
import com.alvenix.south.bean.AddressUser;
import com.alvenix.south.bean.ContactDepartment;
import com.alvenix.south.bean.ContactSecondDepartment;
import com.alvenix.south.bean.ContactSecondDepartmentChild;
import com.alvenix.south.bean.ContactToChoiceBean;
import com.alvenix.south.bean.ContactToGroup;
import com.alvenix.south.bean.GroupDetail;
import com.alvenix.south.bean.GroupUser;
import com.alvenix.utils.CommonUtils;
import com.alvenix.view.TitleSearchEdit;

import java.util.ArrayList;
import java.util.List;

public class SelectContactActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{
	
	ImageView selectAddressImg;
	TextView selectAddressText;
	ImageView selectGroupImg;
	TextView selectGroupText;
	TextView backTextView;
	AllGroupAdapter allGroupAdapter;
	AllContactAdapter allContactAdapter;
	TitleSearchEdit titleSearchEdit;
	DisplayImageOptions options;
	View search;
	/**
	 * Selected user ids in multiple-choice mode, seeded from the caller's "ids" extra and returned
	 * on leaving; every add in this class follows a presence check, so taps never put in the same
	 * id twice.
	 */
	ArrayList<Integer> ids = new ArrayList<Integer>();
	/**
	 * Rows the contacts tab shows right now, in display order: tree nodes whose ancestors are all
	 * expanded. Positions from onItemClick index straight into this list.
	 */
	private List<Node> allNodes;  
	private List<Node> allNodesCache;
	boolean isMultipleChoice = false;
	String searchContent = "";
	private String CONTACTADRESS = "ContactAdress";
	private String GROUPCHAT = "GroupChat";
	/**
	 * type holds one of the two tab keys above, compared with equals, and picks which list
	 * onItemClick and the search listener act on; the screen opens on the contacts tab.
	 */
	private String type = CONTACTADRESS;
	MyApplication application = MyApplication.getInstance();
	/**
	 * Both beans are read from the application object when the activity is constructed, before
	 * onCreate runs; the tree, the flattened user list and the group lists are all built from
	 * them.
	 */
	private ContactToChoiceBean contactAddressBean =  application.getBean();
	private ContactToGroup contactGroupBean = application.getGroupBean();
	private ArrayList<AddressUser> allSelectAddressUsers = new ArrayList<AddressUser>();
	/**
	 * Current contact search results; in search mode a row position indexes this list.
	 */
	private ArrayList<AddressUser> selectAddressUsers = new ArrayList<AddressUser>();
	/**
	 * Current group search results; in search mode a group row position indexes this list.
	 */
	private ArrayList<GroupDetail> selectGroupDetail = new ArrayList<GroupDetail>();
	private SelectContactAdapter selectContactAdapter;
	/**
	 * True while a filtered list is shown; cancelling the search and switching tabs both reset it.
	 */
	boolean isSearch = false;
	private ListView listView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_addresslist_fragment);
		init();
	}
	private void init(){
		allNodes = new ArrayList<Node>();
		allNodesCache = new ArrayList<Node>();
		selectAddressImg = (ImageView) findViewById(R.id.select_addresslist_iv);
		selectAddressText = (TextView) findViewById(R.id.select_addresslist_tv);
		selectGroupImg = (ImageView) findViewById(R.id.select_groupchat_iv);
		selectGroupText = (TextView) findViewById(R.id.select_groupchat_tv);
		// Avatars show the profile_photo drawable while loading, for an empty URI and on failure,
		// are cached in memory and on disk, and are drawn with 10-pixel rounded corners.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.profile_photo)
		.showImageForEmptyUri(R.drawable.profile_photo)
		.showImageOnFail(R.drawable.profile_photo).cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.displayer(new RoundedBitmapDisplayer(10)).considerExifParams(true).build();
		isMultipleChoice = getIntent().getBooleanExtra("isMultipleChoice",false);
		if (isMultipleChoice) {
			// In multiple-choice mode the caller must supply an "ids" extra, since
			// ArrayList.addAll throws on a null collection.
			ids.addAll(getIntent().getIntegerArrayListExtra("ids"));
		}
		allGroupAdapter = new  AllGroupAdapter(contactGroupBean.groupList);
		search = findViewById(R.id.back_and_search_titlebar_search);
		search.setOnClickListener(this);
		// Every person in the tree, flattened once; the contact search filters this list rather
		// than the tree.
		allSelectAddressUsers.addAll(getUserList());
		titleSearchEdit = (TitleSearchEdit) findViewById(R.id.InBack_title_search_edit);
		titleSearchEdit.setOnSearchListener(new TitleSearchEdit.OnSearchListener() {
			
			@Override
			public void search(final String content) {
				isSearch = true;
				searchContent = content;
				// Outside the contacts tab the query filters groups by substring of groupName; an
				// empty query matches every group because indexOf of an empty string is 0.
				if (!CONTACTADRESS.equals(type)) {
					titleSearchEdit.setType("mainGroupContact");
					selectGroupDetail.clear();
					ArrayList<GroupDetail> groupDetails = contactGroupBean.groupList;
					
						for (int i = 0; i < groupDetails.size(); i++) {
							GroupDetail groupDetail = groupDetails.get(i);
							if (groupDetail.groupName.indexOf(content)!=-1) {
								selectGroupDetail.add(groupDetail);
							}
						}
					
					// allGroupAdapter itself is replaced by the filtered adapter, so the
					// single-choice group branch of onItemClick, which reads
					// allGroupAdapter.getItem, gets the row actually shown.
					allGroupAdapter = new  AllGroupAdapter(selectGroupDetail);
					listView.setAdapter(allGroupAdapter);
					
				}else {
					titleSearchEdit.setType("mainAddressContact");
					selectAddressUsers.clear();
					// Matches by userName substring; a person who manages several departments
					// appears once per department in these results.
					selectAddressUsers.addAll(getSearchResult(allSelectAddressUsers, content));
					selectContactAdapter = new SelectContactAdapter();
					listView.setAdapter(selectContactAdapter);
				}
				
			}
		});
		titleSearchEdit.setOnCancelClickListener(new TitleSearchEdit.OnCancelClickListener() {
			
			@Override
			public void cancelClick() {
				isSearch = false;
				titleSearchEdit.setVisibility(View.GONE);
				backTextView.setVisibility(View.VISIBLE);
				search.setVisibility(View.VISIBLE);
				// The tree adapter is put back as it was, so rows keep their expanded state;
				// groups get a fresh adapter over the full list so positions match groupList
				// again.
				if (CONTACTADRESS.equals(type)) {
					listView.setAdapter(allContactAdapter);
				}else {
					allGroupAdapter = new  AllGroupAdapter(contactGroupBean.groupList);
					listView.setAdapter(allGroupAdapter);
				}
			}
		});
		backTextView = (TextView) findViewById(R.id.backTextView);
		backTextView.setText("选择");
		backTextView.setOnClickListener(this);
		View addressListLayout = findViewById(R.id.contact_addresslist);
		View groupChatLayout = findViewById(R.id.contact_groupchat);
		addressListLayout.setOnClickListener(this);
		groupChatLayout.setOnClickListener(this);
		// The search and cancel listeners set above use listView only when they run, which is
		// after this assignment.
		listView = (ListView) findViewById(R.id.contact_main_expandable_listview);
		// The root node itself is never shown. Its direct children, the first-level departments,
		// form the initial rows. If there are no departments, no adapter is set; the click
		// listener still serves the groups and the search results.
		Node node = getNode(contactAddressBean);
		if (!node.isLeaf()) {  
			for (int i = 0; i < node.getChildren().size(); i++) {
				allNodes.add(node.getChildren().get(i));
				allNodesCache.add(node.getChildren().get(i));				
			}
			allContactAdapter = new AllContactAdapter();
			listView.setAdapter(allContactAdapter);
		}
		listView.setOnItemClickListener(this);
	}
	/**
	 * Dispatches a tap by tab and search state: the position indexes selectAddressUsers in contact
	 * search, allNodes in the tree, and selectGroupDetail or the full groupList for groups.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		System.out.println("position = "+position);
		ArrayList<GroupUser> groupUsers;
		if (type.equals(CONTACTADRESS)) {
			if (isSearch) {
				if (isMultipleChoice) {
					// Toggle: if the user's id is already in ids it is removed by index, since i
					// is an int and remove(int) is chosen, and the method returns; otherwise the
					// id is appended. For ids [4, 9], tapping user 9 leaves [4], tapping user 7
					// gives [4, 7].
					AddressUser addressUser = selectAddressUsers.get(position);
					for (int i = 0; i < ids.size(); i++) {
						if (addressUser.id==ids.get(i)) {
							ids.remove(i);
							selectContactAdapter.notifyDataSetChanged();
							System.out.println("移除");
							System.out.println(""+ids.size());
							return;
						}
					}
					ids.add(addressUser.id);
					System.out.println("添加");
					System.out.println(""+ids.size());
					selectContactAdapter.notifyDataSetChanged();
				}else {
					AddressUser addressUser = selectAddressUsers.get(position);
					Intent intent = new Intent();
					intent.putExtra("imUserName", addressUser.webImName);
					// Single choice returns the user's webImName under "imUserName"; result code
					// 11 is used for every result this screen sets.
					setResult(11, intent);
					finish();
				}
			}else{
				Node node = allNodes.get(position);
				// Value "1" marks a department node built by getNode; such rows expand or collapse
				// and are never selected.
				if("1".equals(node.value)){
					System.out.println("点击组");
					allContactAdapter.ExpandOrCollapse(position);               
				}else{
					if(isMultipleChoice){
						System.out.println("点击人员");
						// Same toggle as in search mode, keyed by the node's id, which getNode
						// copies from the user's id.
						for (int i = 0; i < ids.size(); i++) {
							if (node.id==ids.get(i)) {
								ids.remove(i);
								allContactAdapter.notifyDataSetChanged();
								return;
							}
						}
						ids.add(node.id);
						allContactAdapter.notifyDataSetChanged();
					}else {
						Intent intent = new Intent();
						intent.putExtra("imUserName", node.imUserName);
						setResult(11, intent);
						finish();
					}
				}
			}

		}else {
			if (isMultipleChoice) {
				if (isSearch) {
					groupUsers = selectGroupDetail.get(position).groupUserList;
				}else {
					groupUsers = contactGroupBean.groupList.get(position).groupUserList;
				}
				// A group counts as selected only when every member is in ids. Tapping such a
				// group removes all its members; otherwise only the missing members are appended.
				// For members {3, 5} and ids [5], the first tap gives [5, 3] and the next tap
				// removes both, leaving [].
				if (groupUsers.size()!=0) {
					boolean isAll = true;
					boolean isHave;
					// With no ids nothing can be fully selected; for a non-empty group the member
					// loop below reaches the same answer.
					if (ids.size()==0) {
						isAll = false;
					}
					for (GroupUser groupUser : groupUsers) {
						isHave = false;
						for (int i = 0; i < ids.size(); i++) {
							if (groupUser.userId==ids.get(i)) {
								isHave = true;
								break;
							}
						}
						if (!isHave) {
							isAll = false;
							break;
						}
					}
					if (isAll) {
						//全都有就全部删除
						System.out.println("删除全部");
						// The break stops after the first match, so each member's id is removed
						// once per pass.
						for (GroupUser groupUser : groupUsers) {
							for (int i = 0; i < ids.size(); i++) {
								if (groupUser.userId==ids.get(i)) {
									ids.remove(i);
									break;
								}
							}
						}
					}else {
						//不是全部
						System.out.println("添加其他");
						// The tapped row's box is ticked at once; the notifyDataSetChanged below
						// rebinds every row from ids anyway.
						CheckBox checkBox = (CheckBox)view.findViewById(R.id.multipleCheckBox);
						checkBox.setChecked(true);
						for (GroupUser groupUser : groupUsers) {
							isHave = false;
							for (int i = 0; i < ids.size(); i++) {
								if (groupUser.userId==ids.get(i)) {
									isHave = true;
									break;
								}
							}
							if (!isHave) {
								ids.add(groupUser.userId);
							}
						}
					}
					allGroupAdapter.notifyDataSetChanged();
				}else {
					CommonUtils.makeCustomToast(SelectContactActivity.this, "该群组没有任何人员", Toast.LENGTH_SHORT);
				}
			}
			else {
				// In single-choice mode the group's id is returned under the same "imUserName" key
				// that users use; the caller finds it among the groups and sends a group message.
				// Empty groups are refused with a toast.
				GroupDetail item = allGroupAdapter.getItem(position);
				if (item.groupUserList.size()==0) {
					CommonUtils.makeCustomToast(SelectContactActivity.this, "该群组没有任何人员", Toast.LENGTH_SHORT);
				}else {
					Intent intent = new Intent();
					intent.putExtra("imUserName", allGroupAdapter.getItem(position).groupId);
					setResult(11, intent);
					finish();
				}
			}	
		}
	}
	/**
	 * Builds the department tree: a root, one node per first-level department, under each its
	 * managers as person nodes followed by its second-level departments, each holding its managers
	 * and then its third-level departments, which hold only their managers. Department nodes carry
	 * value "1", id 0 and no IM data; person nodes carry value "0" and the user's IM name,
	 * password, avatar and id. Each child is linked both ways with setParent and add. A null bean
	 * or null departList gives a root with no children.
	 */
	private Node getNode(ContactToChoiceBean bean){
		Node rootNode = new Node("总揽", "1", null, null, null, 0, null);
		if (bean != null) {
			if (null != bean.departList ) {
				for(int i=0;i<bean.departList.size();i++){
					// 添加一级
					String departmentName = bean.departList.get(i).departmentName;
					String departmentCode = "1";
					Node node_lv1_1 = new Node(departmentName, departmentCode,
							null, null, null, 0, null);
					node_lv1_1.setParent(rootNode);
					rootNode.add(node_lv1_1);
					// 添加一级领导
					ArrayList<AddressUser> allUser = bean.departList.get(i).managerList;
					for (AddressUser addressUser : allUser) {
						Node node_lv3_1 = new Node(addressUser.userName, "0",
								addressUser.webImName, addressUser.webImPass,
								addressUser.headImg, addressUser.id,
								addressUser.userName);
						node_lv3_1.setParent(node_lv1_1);
						node_lv1_1.add(node_lv3_1);
					}
					// 添加二级部门
					ArrayList<ContactSecondDepartment> contactSecondDepartments = bean.departList.get(i).partDepartmentList;
					for (ContactSecondDepartment contactSecondDepartment : contactSecondDepartments) {
						Node node_lv2_1 = new Node(contactSecondDepartment.departmentName
								, "1", null, null, null, 0, null);
						node_lv2_1.setParent(node_lv1_1);
						node_lv1_1.add(node_lv2_1);
						// 添加三级领导
						for (AddressUser addressUser : contactSecondDepartment.managerList) {
							Node node_lv3_1 = new Node(
									addressUser.userName, "0",
									addressUser.webImName,
									addressUser.webImPass, addressUser.headImg,
									addressUser.id, addressUser.userName);
							node_lv3_1.setParent(node_lv2_1);
							node_lv2_1.add(node_lv3_1);
						}

						// 添加三级部门
						for (ContactSecondDepartmentChild contactSecondDepartmentChild : contactSecondDepartment.partDepartmentList) {
							Node node_lv3_1 = new Node(contactSecondDepartmentChild.departmentName
									, "1", null, null, null, 0, null);
							node_lv3_1.setParent(node_lv2_1);
							node_lv2_1.add(node_lv3_1);
							
							// 添加四级领导
							for (AddressUser addressUser : contactSecondDepartmentChild.managerList) {
								Node node_lv4_1 = new Node(
										addressUser.userName, "0",
										addressUser.webImName,
										addressUser.webImPass, addressUser.headImg,
										addressUser.id, addressUser.userName);
								node_lv4_1.setParent(node_lv3_1);
								node_lv3_1.add(node_lv4_1);
							}
						}
					} 
				}
			}
			return rootNode;
		}else {
			return rootNode;
		}



	}
	/**
	 * Shows allNodes directly; getItem returns null and getItemId 0, so onItemClick indexes
	 * allNodes itself.
	 */
	class AllContactAdapter extends BaseAdapter{

		LayoutInflater inflater;
		public AllContactAdapter(){
			inflater = LayoutInflater.from(SelectContactActivity.this);
		}
		@Override
		public int getCount() {
			return allNodes.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			Node node = allNodes.get(position);
			if (view == null) {
				view = inflater.inflate(R.layout.contact_choice_addresslist_item, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) view.findViewById(R.id.contact_choice_addresslist_img);
				holder.tView = (TextView) view.findViewById(R.id.contact_choice_addresslist_text);
				holder.multipleCheckBox = (CheckBox) view.findViewById(R.id.multipleCheckBox);
				holder.detail = (ImageView) view.findViewById(R.id.contact_choice_addresslist_detail_iv);
				view.setTag(holder);
			} else {
				holder =  (ViewHolder) view.getTag();
			}
			// Multiple-choice mode shows the check box and hides the detail icon; department rows
			// then hide the box again, so only person rows can be ticked.
			if (isMultipleChoice) {
				holder.multipleCheckBox.setVisibility(View.VISIBLE);
				holder.detail.setVisibility(View.GONE);
			}else {
				holder.multipleCheckBox.setVisibility(View.GONE);
				holder.detail.setVisibility(View.VISIBLE);
			}
			if (node != null) {
				holder.tView.setText(node.getText());
				if ("1".equals(node.value)) {
					holder.multipleCheckBox.setVisibility(View.GONE);
					// group rows show an open or closed icon depending on expansion
					if (node.isExpanded) {
						String imageUri = "drawable://" + R.drawable.company_asexpanded;
						String detailUri = "drawable://" + R.drawable.department;
						ImageLoader.getInstance().displayImage(imageUri, holder.imageView, options);
						ImageLoader.getInstance().displayImage(detailUri, holder.detail);
					} else {
						String imageUri = "drawable://" + R.drawable.company_ascollapse;
						String detailUri = "drawable://" + R.drawable.departments_details;
						ImageLoader.getInstance().displayImage(imageUri, holder.imageView, options);
						ImageLoader.getInstance().displayImage(detailUri, holder.detail);
					}
				}else {
					// A person row is ticked when its id is in ids, so every row of one person
					// ticks together.
					boolean isCheck = false;
					for (int i = 0; i < ids.size(); i++) {
						if (node.id==ids.get(i)) {
							isCheck = true;
							break;
						}
					}
					holder.multipleCheckBox.setChecked(isCheck);
					ImageLoader.getInstance().displayImage(node.headImg, holder.imageView, options);
				}
			}

			// set view padding.
			view.setPadding(node.getLevel() * 30, 5, 5, 5);
			return view;
		}
		/**
		 * Appends the node's direct children to the end of allNodes and allNodesCache, without
		 * touching any expanded flag.
		 */
		public void addAllnode(Node node){
			if(!node.isLeaf()){
				
				for (int i = 0; i < node.getChildren().size(); i++) {
					allNodes.add(node.getChildren().get(i));
					allNodesCache.add(node.getChildren().get(i));
				}

			}
		}
		/**
		 * Expanding inserts the direct children right after the tapped row, keeping their order:
		 * at position 2 with children A and B they land at 3 and 4. Collapsing removes every
		 * descendant through removeNote, so a reopened department shows only its direct children,
		 * all collapsed. The flag is flipped after the list changes and the adapter is then
		 * refreshed.
		 */
		public void ExpandOrCollapse(int position){
			Node n = allNodes.get(position);
			Log.i("我们点击的是",n.text+" isExpanded:"+n.isExpanded());
			if(n != null&&!n.isLeaf()){
				System.out.println("n.isExpanded = "+n.isExpanded);
				//点击后对应组的节点是张开状态就关闭   
				if(!n.isExpanded){
					System.out.println("展开");
					for (int i = 0; i < n.getChildren().size(); i++) {
						allNodes.add(position+1+i, n.getChildren().get(i));
					}                
				}else{
					
					System.out.println("关闭");
					for (int i = 0; i < n.getChildren().size(); i++) {
						removeNote(n.getChildren().get(i));
					}
				}
				n.setExpanded(!n.isExpanded);
				notifyDataSetChanged();
			}
		}

		/**
		 * List.remove(Object) drops the first matching element and returns false for descendants
		 * that were not visible, so recursing through every child is harmless; clearing isExpanded
		 * keeps later expansion in step with what gets inserted.
		 */
		public void removeNote(Node node){
			allNodes.remove(node);
			node.isExpanded = false;
			for (int j = 0;j<node.getChildren().size();j++) {
				removeNote(node.getChildren().get(j));
			}
		}
		public class ViewHolder {
			ImageView imageView;
			TextView tView;
			CheckBox multipleCheckBox;
			ImageView detail;
		}
	}

	/**
	 * Lists whatever GroupDetail list it is given, the full groupList or search results; positions
	 * map straight into that list.
	 */
	class AllGroupAdapter extends BaseAdapter {
		ArrayList<GroupDetail> groupDetails;
		public AllGroupAdapter(ArrayList<GroupDetail> groupDetails) {
			this.groupDetails = groupDetails;
		}
		@Override
		public int getCount() {
			return groupDetails.size();
		}

		@Override
		public GroupDetail getItem(int position) {
			return groupDetails.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_choice_groupchat_item, parent, false);
				holder.groupName = (TextView) convertView.findViewById(R.id.contact_main_groupitem_text);
				holder.multipleCheckBox = (CheckBox) convertView.findViewById(R.id.multipleCheckBox);
				convertView.setTag(holder);
			}
			else{
				holder = (ViewHolder) convertView.getTag();
			}
			// A group's box is ticked only if the group has members and all of them are in ids,
			// the same test onItemClick uses to choose between removing and adding.
			if (isMultipleChoice) {
				holder.multipleCheckBox.setVisibility(View.VISIBLE);
				ArrayList<GroupUser> groupUsers = groupDetails.get(position).groupUserList;
				boolean isAll = true;
				boolean isHave;
				if (ids.size()==0) {
					isAll = false;
				}
				if (groupUsers.size()==0) {
					isAll = false;
				}
				for (GroupUser groupUser : groupUsers) {
					isHave = false;
					for (int i = 0; i < ids.size(); i++) {
						if (groupUser.userId==ids.get(i)) {
							isHave = true;
							break;
						}
					}
					if (!isHave) {
						isAll = false;
						break;
					}
				}
				holder.multipleCheckBox.setChecked(isAll);
			}else {
				holder.multipleCheckBox.setVisibility(View.GONE);
			}
			holder.groupName.setText(groupDetails.get(position).groupName);
			return convertView;
		}

		private class ViewHolder {
			TextView groupName;
			CheckBox multipleCheckBox;
		}
	}
	/**
	 * Collects managers across the three department levels in the order getNode visits them; a
	 * person listed under several departments is added once for each. contactAddressBean must not
	 * be null here.
	 */
	private ArrayList<AddressUser> getUserList(){
		// 查询所有用户

		ArrayList<AddressUser> tempList = new ArrayList<AddressUser>();
		if (contactAddressBean.departList != null) {
			ArrayList<ContactDepartment> list = contactAddressBean.departList;
			// 查询第一个部门领导
			for (int i = 0; i < list.size(); i++) {
				for (int m = 0; m < list.get(i).managerList.size(); m++) {
					tempList.add(list.get(i).managerList.get(m));

				}
				for (int g = 0; g < list.get(i).partDepartmentList.size(); g++) {
					for (int mm = 0; mm < list.get(i).partDepartmentList
							.get(g).managerList.size(); mm++) {
						tempList.add(list.get(i).partDepartmentList.get(g).managerList.get(mm));
					}
					for (int gm = 0; gm < list.get(i).partDepartmentList
							.get(g).partDepartmentList.size(); gm++) {
						for (int gma = 0; gma < list.get(i).partDepartmentList
								.get(g).partDepartmentList.get(gm).managerList.size(); gma++) {
							tempList.add(list.get(i).partDepartmentList
									.get(g).partDepartmentList.get(gm).managerList.get(gma));
						}
					}
				}
			}
		}
		return tempList;
	}
	/**
	 * Returns new GroupDetail objects built from the name, id and picture of each group whose name
	 * contains content.
	 */
	private ArrayList<GroupDetail> getGroupSearch(String content){
		ArrayList<GroupDetail > tempList = new ArrayList<GroupDetail>();
		for (int i = 0; i < contactGroupBean.groupList.size(); i++) {
			if (contactGroupBean.groupList.get(i).groupName.indexOf(content)!=-1) {
				tempList.add(new GroupDetail(contactGroupBean.groupList.get(i).groupName, 
						contactGroupBean.groupList.get(i).groupId,
						contactGroupBean.groupList.get(i).picture));
			}
		}
		return tempList;
	}
	/**
	 * Keeps, in input order, each user whose userName contains content; matching is case-sensitive
	 * and an empty content keeps every user.
	 */
	private ArrayList<AddressUser> getSearchResult(
			ArrayList<AddressUser> managerList, String content) {
		ArrayList<AddressUser> tempList = new ArrayList<AddressUser>();
		for (int i = 0; i < managerList.size(); i++) {
			if (managerList.get(i).userName.indexOf(content)!=-1) {
				System.out.println(managerList.get(i).userName+"符合要求!>>>>>"+content);
				tempList.add(managerList.get(i));
			}
		}
		return tempList;

	}
	/**
	 * Shows selectAddressUsers, the current contact search results; the check box state is
	 * computed from ids even when it is hidden.
	 */
	class SelectContactAdapter extends BaseAdapter {
		LayoutInflater inflater;
		public SelectContactAdapter() {
			inflater = LayoutInflater.from(SelectContactActivity.this);
		}
		@Override
		public int getCount() {
			return selectAddressUsers!=null?selectAddressUsers.size():0;
		}

		@Override
		public AddressUser getItem(int position) {
			return selectAddressUsers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_select_contact, null);
				holder.userHeader = (ImageView) convertView
						.findViewById(R.id.message_main_list_header);
				holder.userName = (TextView) convertView
						.findViewById(R.id.message_main_list_username);
				holder.multipleCheckBox = (CheckBox) convertView.findViewById(R.id.multipleCheckBox);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.userName.setText(selectAddressUsers.get(position).userName);
			if (isMultipleChoice) {
				holder.multipleCheckBox.setVisibility(View.VISIBLE);
			}else {
				holder.multipleCheckBox.setVisibility(View.GONE);
			}
			boolean isCheck = false;
			for (int i = 0; i < ids.size(); i++) {
				if (selectAddressUsers.get(position).id==ids.get(i)) {
					isCheck = true;
					break;
				}
			}
			holder.multipleCheckBox.setChecked(isCheck);
			return convertView;
		}

		private class ViewHolder {
			ImageView userHeader;
			TextView userName;
			CheckBox multipleCheckBox;
		}
	}
	
	/**
	 * Back returns ids with code 11 in multiple-choice mode; in single-choice mode no result is
	 * set, so the caller gets the activity's default canceled result. Returning true consumes the
	 * key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isMultipleChoice) {
				Intent intent = new Intent();
				intent.putExtra("ids", ids);
				setResult(11,intent);
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_and_search_titlebar_search:
			backTextView.setVisibility(View.GONE);
			titleSearchEdit.setVisibility(View.VISIBLE);
			titleSearchEdit.requestFocus();
			InputMethodManager imm = (InputMethodManager) titleSearchEdit.getContext()
			.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Opens the keyboard for the search field that has just taken focus.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			search.setVisibility(View.GONE);
			break;
		case R.id.backTextView:
			// The back text ends the screen exactly as the back key does, returning ids only in
			// multiple-choice mode.
			if (isMultipleChoice) {
				Intent intent = new Intent();
				intent.putExtra("ids", ids);
				setResult(11,intent);
			}
			finish();
			break;
		// Switching tabs shows the tab's whole list, so clicks leave the search lists as well; the
		// search field stays open for a search in the new tab.
		case R.id.contact_addresslist:
			selectAddressImg.setImageResource(R.drawable.address_list_press);
			selectAddressText.setTextColor(getResources().getColor(R.color.contact_address_press));
			selectGroupImg.setImageResource(R.drawable.group_chat);
			selectGroupText.setTextColor(getResources().getColor(R.color.main_invite_textcolor));
			// allContactAdapter is null when the tree had no departments, which leaves the list
			// without an adapter.
			listView.setAdapter(allContactAdapter);
			type = CONTACTADRESS;
			isSearch = false;
			break;
		case R.id.contact_groupchat:
			selectAddressImg.setImageResource(R.drawable.address_list);
			selectAddressText.setTextColor(getResources().getColor(R.color.main_invite_textcolor));
			selectGroupImg.setImageResource(R.drawable.group_list_press);
			selectGroupText.setTextColor(getResources().getColor(R.color.contact_address_press));
			// A fresh adapter over the full groupList, so group positions no longer refer to
			// search results.
			allGroupAdapter = new  AllGroupAdapter(contactGroupBean.groupList);
			listView.setAdapter(allGroupAdapter);
			type = GROUPCHAT;
			isSearch = false;
			break;
		default:
			break;
		}
		
	}
}
