/*
 * Hosts the contacts screen, which has two tabs, an address list and a group chat list, swapped
 * into one container, plus a title search box that filters whichever tab is active. Contact and
 * group data are taken from MyApplication when the fragment is built. getUserList flattens the
 * department tree into managerList, and the search listener narrows that list or the group list by
 * substring match and pushes the result into the child fragment. The type field records the active
 * tab and decides which child the search and cancel handlers touch, so it changes together with
 * the fragment swap in onClick.
 */
package com.alvenix.south.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvenix.south.R;
import com.alvenix.south.adapter.ContactMainSearchAdapter;
import com.alvenix.south.application.MyApplication;
import com.alvenix.south.bean.AddressUser;
import com.alvenix.south.bean.ContactDepartment;
import com.alvenix.south.bean.ContactToChoiceBean;
import com.alvenix.south.bean.ContactToGroup;
import com.alvenix.south.bean.GroupDetail;
import com.alvenix.utils.GetDataAboutHistoryAndContact;
import com.alvenix.view.TitleSearchEdit;

import java.util.ArrayList;

public class ContactMain extends Fragment implements View.OnClickListener {
    ImageView contactTitle;
    RelativeLayout contactTitileView;
    int contactTitleHeight;
    ImageView addressImg;
    TextView addressText;

    ImageView groupImg;
    TextView groupText;
    private View contactView;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    /**
     * These two values are the only states type takes; it starts as the address tab to match the
     * fragment that init shows first.
     */
    private String CONTACTADRESS = "ContactAdress";
    private String GROUPCHAT = "GroupChat";
    private String type = CONTACTADRESS;
    View search;
    TitleSearchEdit titleSearchEdit;
    String searchContent = "";
    ContactGroupChatFragment groupChatfragment = null;
    ContactAddressFragment contactAddressChatfragment = null;
    /**
     * One search adapter is reused for every address search and is set on the address fragment's
     * list view in place of that fragment's own adapter.
     */
    private ContactMainSearchAdapter listdapter = new ContactMainSearchAdapter();
    MyApplication application = MyApplication.getInstance();
    /**
     * Read once when the fragment object is constructed and never reassigned here, so searches and
     * getUserList work on whatever objects MyApplication returned at that moment.
     */
    ContactToChoiceBean bean = application.getBean();
    ContactToGroup groupBean = application.getGroupBean();
    /**
     * Holds either the full flattened user list or the current search result; the search listener
     * tells which by comparing its size with maxSize.
     */
    public ArrayList<AddressUser> managerList = new ArrayList<>();// 人员List

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contactView = inflater.inflate(R.layout.contact_main, container, false);
        return contactView;
    }

    /**
     * Setup waits for onActivityCreated so that contactView is inflated and the activity is
     * attached, which both the view lookups and getSupportFragmentManager need.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init() {
        addressImg = (ImageView) contactView.findViewById(R.id.contact_addresslist_iv);
        addressText = (TextView) contactView.findViewById(R.id.contact_addresslist_tv);

        groupImg = (ImageView) contactView.findViewById(R.id.contact_groupchat_iv);
        groupText = (TextView) contactView.findViewById(R.id.contact_groupchat_tv);

        // A null result means MyApplication held no contact data; a load is then requested with an
        // empty listener, so managerList stays empty for this fragment.
        ArrayList<AddressUser> userList = getUserList();
        if(null != userList){
            managerList.addAll(userList);
        }else{
            GetDataAboutHistoryAndContact.getDataAboutHistoryAndContact(new GetDataAboutHistoryAndContact.OnLoadListener() {
                @Override
                public void OnLoad() {

                }
            });
        }

        // maxSize records the full list length and is 0 when the data was missing above.
        maxSize = managerList.size();
        contactTitle = (ImageView) contactView.findViewById(R.id.contact_main_iv);

        search = contactView.findViewById(R.id.contact_main_search);
        search.setOnClickListener(this);
        titleSearchEdit = (TitleSearchEdit) contactView.findViewById(R.id.InBack_title_search_edit);
        titleSearchEdit.setOnSearchListener(new TitleSearchEdit.OnSearchListener() {

            @Override
            public void search(String content) {
                searchContent = content;
                if (CONTACTADRESS.equals(type)) {
                    titleSearchEdit.setType("mainAddressContact");

                    // A size below maxSize means an earlier search narrowed managerList, so the
                    // full list is rebuilt first; for example, with 10 users a search matching 3
                    // leaves 3, and the next search resets the list to 10 before filtering.
                    if (managerList.size() < maxSize) {
                        managerList.clear();
                        managerList.addAll(getUserList());
                    }
                    // getSearchResult clears managerList itself, so adding its result back leaves
                    // managerList holding only the matches.
                    managerList.addAll(getSearchResult(managerList, content));
                    System.out.println("managerList :" + managerList.size());
                    listdapter.addData(managerList, getActivity());
                    System.out.println("CONTACTADRESS！" + contactAddressChatfragment);
                    // The matches are shown by putting the search adapter straight onto the
                    // address fragment's list view; contactAddressChatfragment is set in init,
                    // before any search can run.
                    contactAddressChatfragment.contactAddressFragmentListView.setAdapter(listdapter);
                    listdapter.notifyDataSetChanged();
                } else if (GROUPCHAT.equals(type)) {
                    titleSearchEdit.setType("mainGroupContact");
                    System.out.println("GROUPCHAT！");
                    // groupChatfragment is created in the same onClick branch that sets type to
                    // GROUPCHAT, so it exists when this branch runs.
                    groupChatfragment.refresh(getGroupSearch(content));
                }
            }

            // Copies each group whose name contains content into a new GroupDetail; because
            // indexOf of an empty string is 0, an empty query matches every group.
            private ArrayList<GroupDetail> getGroupSearch(String content) {
                ArrayList<GroupDetail> tempList = new ArrayList<>();
                for (int i = 0; i < groupBean.groupList.size(); i++) {
                    if (groupBean.groupList.get(i).groupName.indexOf(content) != -1) {
                        tempList.add(new GroupDetail(groupBean.groupList.get(i).groupName, groupBean.groupList.get(i).groupId, groupBean.groupList.get(i).picture));
                    }
                }
                return tempList;
            }

            /**
             * 获取搜索结果
             */
            private ArrayList<AddressUser> getSearchResult(ArrayList<AddressUser> managerList, String content) {
                // The parameter shadows the field and is passed the same list, so the clear at the
                // end empties managerList; the caller then fills it with the returned matches.
                ArrayList<AddressUser> tempList = new ArrayList<AddressUser>();
                for (int i = 0; i < managerList.size(); i++) {
                    if (managerList.get(i).userName.indexOf(content) != -1) {
                        System.out.println(managerList.get(i).userName + "符合要求!>>>>>" + content);
                        tempList.add(managerList.get(i));
                    }
                }
                managerList.clear();
                return tempList;
            }
        });
        titleSearchEdit.setOnCancelClickListener(new TitleSearchEdit.OnCancelClickListener() {

            @Override
            public void cancelClick() {
                // Cancel undoes the search-button click: the edit box is hidden, the title and
                // search button return, and the active tab reloads its unfiltered data.
                titleSearchEdit.setVisibility(View.GONE);
                contactTitle.setVisibility(View.VISIBLE);
                search.setVisibility(View.VISIBLE);
                if (CONTACTADRESS.equals(type)) {
                    contactAddressChatfragment.refresh();
                } else if (GROUPCHAT.equals(type)) {// 群聊
                    groupChatfragment.refresh();
                }
            }
        });

        fragmentManager = getActivity().getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        View groupChatBtn = contactView.findViewById(R.id.contact_groupchat);
        groupChatBtn.setOnClickListener(this);
        View addressBtn = contactView.findViewById(R.id.contact_addresslist);
        addressBtn.setOnClickListener(this);

        contactAddressChatfragment = new ContactAddressFragment();
        // Shows the address tab first, in line with the initial type; like the tab switches, this
        // first transaction stays off the back stack, so Back leaves the screen.
        fragmentTransaction.replace(R.id.contact_main_linearlayout, contactAddressChatfragment);
        fragmentTransaction.commit();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact_addresslist:
                addressImg.setImageResource(R.drawable.address_list_press);
                addressText.setTextColor(getResources().getColor(R.color.contact_address_press));
                groupImg.setImageResource(R.drawable.group_chat);
                groupText.setTextColor(getResources().getColor(R.color.main_invite_textcolor));

                contactAddressChatfragment = new ContactAddressFragment();
                // A committed transaction cannot be committed again, so each tab switch begins a
                // new one; a new child fragment is made each time, and the field points at it so
                // that search and cancel reach the one on screen.
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.contact_main_linearlayout, contactAddressChatfragment);
                fragmentTransaction.commit();
                type = CONTACTADRESS;
                break;

            case R.id.contact_groupchat:
                addressImg.setImageResource(R.drawable.address_list);
                addressText.setTextColor(getResources().getColor(R.color.main_invite_textcolor));
                groupImg.setImageResource(R.drawable.group_list_press);
                groupText.setTextColor(getResources().getColor(R.color.contact_address_press));

                groupChatfragment = new ContactGroupChatFragment();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.contact_main_linearlayout, groupChatfragment);
                fragmentTransaction.commit();
                type = GROUPCHAT;
                break;
            case R.id.contact_main_search:
                // INVISIBLE keeps the title's layout space while the edit box is shown; the
                // keyboard is toggled after requestFocus so that typing goes to the search box.
                contactTitle.setVisibility(View.INVISIBLE);
                titleSearchEdit.setVisibility(View.VISIBLE);
                titleSearchEdit.requestFocus();
                InputMethodManager imm = (InputMethodManager) titleSearchEdit.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                search.setVisibility(View.GONE);
            default:
                break;
        }
    }

    /**
     * 获取所有用户List集合
     */
    private ArrayList<AddressUser> getUserList() {
        // Walks three levels of the department tree, appending in this order: each top
        // department's managers, then each sub-department's, then each sub-sub-department's;
        // deeper levels are not visited.
        ArrayList<AddressUser> tempList = new ArrayList<>();
        if (null != bean) {
            ArrayList<ContactDepartment> list = bean.departList;

            // With a bean but no departments the result is an empty list, not null, so init treats
            // the data as present and skips the load request.
            if (null != bean.departList && bean.departList.size() != 0) {
                for (int i = 0; i < list.size(); i++) {
                    for (int m = 0; m < list.get(i).managerList.size(); m++) {
                        tempList.add(list.get(i).managerList.get(m));
                    }

                    for (int g = 0; g < list.get(i).partDepartmentList.size(); g++) {
                        for (int mm = 0; mm < list.get(i).partDepartmentList.get(g).managerList.size(); mm++) {
                            tempList.add(list.get(i).partDepartmentList.get(g).managerList.get(mm));
                        }

                        for (int gm = 0; gm < list.get(i).partDepartmentList.get(g).partDepartmentList.size(); gm++) {
                            for (int gma = 0; gma < list.get(i).partDepartmentList.get(g).partDepartmentList.get(gm).managerList
                                    .size(); gma++) {
                                tempList.add(list.get(i).partDepartmentList.get(g).partDepartmentList.get(gm).managerList
                                        .get(gma));
                            }
                        }
                    }
                }

                return tempList;
            }
        }else{
            // Null tells init that no contact data exists yet, which makes it request a load.
            tempList = null;
        }

        return tempList;
    }

    /**
     * Full user count set in init; the search listener compares managerList's size with it to
     * detect a narrowed list.
     */
    private int maxSize;
}
