/*
 * Drives a two-level forward picker in which groups (FirstNode) hold contacts (SecondNode), and
 * each contact carries its own selected flag. Clicks from the two node providers go only to the
 * outer listener, and that caller then invokes selectChildren or changeSelection. Those methods
 * set the flag on matching contacts across the groups kept in firstNodes. dispatchSelection then
 * rebuilds selectedNodes from the adapter's own getData() and hands the list to the listener.
 * Groups must be registered through addFirstNodes for cross-group syncing to reach them, and with
 * no listener set no result is delivered and nothing is refreshed.
 */
package com.obsarex.im.chat.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.obsarex.imsdk.contact.adapter.provider.RootNodeProvider;
import com.obsarex.imsdk.contact.adapter.provider.SecondNodeProvider;
import com.obsarex.imsdk.contact.bean.FirstNode;
import com.obsarex.imsdk.contact.bean.SecondNode;
import com.obsarex.jimsdk.language.MultiLanguageUtil;
import com.logan.Logger;

import java.util.stream.Stream;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * 转发选择的两层节点适配器：第一层为分组，第二层为联系人
 */
public class ForwardNodeAdapter extends BaseNodeAdapter {

    /**
     * Read once in the constructor and passed to SecondNodeProvider, so later changes to this
     * field do not reach the provider.
     */
    public int language;

    /**
     * While null, group and contact clicks are dropped and dispatchSelection neither reports nor
     * refreshes.
     */
    public ForwardNodeAdapter.onClickListener listener;//回调给外面，处理刷新

    /**
     * Groups used only for syncing the selected flag, kept apart from the adapter's display data;
     * they are only ever appended to, never cleared, here.
     */
    public List<FirstNode> firstNodes = new ArrayList<>();

    //被选中的节点
    public List<SecondNode> selectedNodes = new ArrayList<>();
    // 不计入选中结果的节点
    public Set<SecondNode> excludedNodes = new HashSet<>();

    public ForwardNodeAdapter() {
        RootNodeProvider root = new RootNodeProvider();
        root.setOnClickListener(new RootNodeProvider.onClickListener() {

            @Override
            public void onClick(FirstNode item) {
                if (listener != null) {
                    listener.onFirstNodeClick(item);
                }
            }
        });
        // Full-span so a group header takes the whole row when the list uses a grid layout.
        addFullSpanNodeProvider(root);
        //  具体的联系人ITEMview
        language = MultiLanguageUtil.getInstance().getLanguageType();
        SecondNodeProvider second = new SecondNodeProvider(language);
        second.setOnClickListener(new SecondNodeProvider.onClickListener() {

            @Override
            public void onClick(BaseNode secondNode) {
                if (listener != null) {
                    listener.onSecondNodeClick(secondNode);
                }
            }
        });
        addNodeProvider(second);
    }


    /**
     * Appends, so calling twice with the same groups holds them twice; syncing then just sets the
     * same flags again.
     */
    public void addFirstNodes(List<FirstNode> data) {
        firstNodes.addAll(data);
    }


    /**
     * Walks only the top-level items of getData() and their direct children, clears and refills
     * selectedNodes, skips excluded contacts, and keeps one entry per peerUid. If uid "a" is
     * selected in group 1 and in group 2, only group 1's node is recorded. This works because the
     * lazy stream filters and records each node before the next one is checked.
     */
    private List<SecondNode> collectSelectedNodes() {
        //  需要记录被选中的节点
        selectedNodes.clear();
        final Set<String> selectedPeerUids = new HashSet<>();
        getData().stream()
                .filter(ForwardNodeAdapter::hasChildren)
                .flatMap(ForwardNodeAdapter::streamChildNodes)
                .filter(ForwardNodeAdapter::isSecondNode)
                .map(ForwardNodeAdapter::secondNodeOf)
                .filter(second -> isSelectable(selectedPeerUids,second))
                .forEach(second -> recordSelection(selectedPeerUids,second));
        return selectedNodes;
    }

    /**
     * Returns the list as of the last dispatch; the same instance is cleared and refilled by the
     * next dispatch.
     */
    public List<SecondNode> getSelectedNodes() {
        return selectedNodes;
    }

    /**
     * @param data     分组节点
     * @param select   是否被选中
     * @param maxCount 选中多少个人
     */
    public void selectChildren(FirstNode data, boolean select, int maxCount) {
        // A group with no children returns early without dispatching, so the listener hears
        // nothing.
        if (data.getChildNode() == null || data.getChildNode().isEmpty()) {
            return;
        }
        // Holds the contacts changed in this group; the other groups are matched against it
        // through contains, so SecondNode's equals and hashCode decide what counts as the same
        // contact.
        final HashSet<SecondNode> changedNodes = new HashSet<>();
        // 直接的 children 设置选中状态（受 maxCount 限制）
        Stream<SecondNode> stream = data.getChildNode().stream()
                .filter(ForwardNodeAdapter::isSecondNode)
                .map(ForwardNodeAdapter::secondNodeOf)
                .filter(ForwardNodeAdapter::isEnabledNode);
        // -1 means no limit. With maxCount 3, only the first three enabled contacts in list order
        // change, and disabled ones do not use up the count. Any other negative value makes
        // Stream.limit throw IllegalArgumentException.
        if (maxCount != -1) {
            stream = stream.limit(maxCount);
        }
        stream.forEach(item -> selectNode(item, select, changedNodes));
        // 同步其他分组中相同节点的选中状态
        if (data.getType() == 0) {
            // A type-0 group's changes are mirrored into every non-root group, and a non-root
            // group's changes only into type-0 groups, so two groups of the same non-zero type are
            // not synced with each other.
            firstNodes.stream()
                    .filter(fn -> isNonRootWithChildren(fn))
                    .forEach(fn -> selectChildrenOf(changedNodes, select, fn));
        }else{
            firstNodes.stream()
                    .filter(fn -> isRootNodeWithChildren(fn))
                    .forEach(fn -> selectChildrenOf(changedNodes, select, fn));
        }

        dispatchSelection();
    }

    /**
     * Uses indexOf, so the match goes by SecondNode equality, not identity, and only the first
     * matching child in each group is updated.
     */
    private static void setChildSelected(SecondNode s, boolean select, FirstNode fn) {
        int idx = fn.getChildNode().indexOf(s);
        if (idx >= 0){
             ((SecondNode) fn.getChildNode().get(idx)).setSelected(select);
        }
    }

    public void dispatchSelection() {
        if (listener != null) {
            // 耗时统计
            long timeMillis1 = System.currentTimeMillis();
            // The list is collected and reported before notifyDataSetChanged, so the listener sees
            // the new selection before the rows redraw.
            listener.onSuccess(collectSelectedNodes());
            notifyDataSetChanged();
            long timeMillis2 = System.currentTimeMillis() - timeMillis1;
            Logger.debug("选择耗时: reFresh onSuccess timeMillis = " + timeMillis2);
        }
    }

    /**
     * Groups map to 0 and contacts to 1; any other node type gets -1.
     */
    @Override
    public int getItemType(@NotNull List<? extends BaseNode> data, int position) {
        BaseNode node = data.get(position);
        if (node instanceof FirstNode) {
            return 0;
        } else if (node instanceof SecondNode) {
            return 1;
        }
        return -1;
    }

    private static boolean hasChildren(BaseNode baseNode) {
        return baseNode != null && baseNode.getChildNode() != null && !baseNode.getChildNode().isEmpty();
    }


    /**
     * Stores the caller's set itself, so later edits the caller makes to it affect the next
     * collection.
     */
    public void setExcludedNodes(Set<SecondNode> excludedNodes) {
        this.excludedNodes = excludedNodes;
    }

    /**
     * @param selfNode       当前的具体的点
     * @param select         是否要选中
     * @param shouldDispatch 是否回调并刷新
     */
    public void changeSelection(SecondNode selfNode, boolean select , boolean shouldDispatch ) {
        // A contact with an empty peerUid is ignored entirely, including the dispatch.
        if (TextUtils.isEmpty(selfNode.getPeerUid())) {
            return;
        }
        // 耗时统计
        long timeMillis1 = System.currentTimeMillis();
        // 所有分组中的同一节点都更新一次
        firstNodes.stream()
                .filter(ForwardNodeAdapter::hasChildren)
                .forEach(firstNode -> setChildSelected(selfNode, select, firstNode));

        long timeMillis2 = System.currentTimeMillis() - timeMillis1;
        Logger.debug("选择耗时: selectChange timeMillis = " + timeMillis2);
        // Passing false lets a caller change several contacts and then call dispatchSelection
        // once.
        if (shouldDispatch){
            dispatchSelection();
        }
    }

    /**
     * Both checks must pass; only contacts passing them are touched by selectChildren.
     */
    private static boolean isEnabledNode(SecondNode item) {
        return item.isEnabled() && !item.isStatusDisabled();
    }


    public void setListener(ForwardNodeAdapter.onClickListener listener) {
        this.listener = listener;
    }

    /**
     * onSuccess receives the same selectedNodes instance each time, refilled in place.
     */
    public interface onClickListener {
        void onSuccess(List<SecondNode> selectedNodes);

        void onFirstNodeClick(FirstNode node);

        void onSecondNodeClick(BaseNode node);
    }


    private static Stream<BaseNode> streamChildNodes(BaseNode node) {
        return node.getChildNode().stream();
    }

    private static boolean isSecondNode(BaseNode node) {
        return node instanceof SecondNode;
    }

    private static SecondNode secondNodeOf(BaseNode node) {
        return (SecondNode) node;
    }

    private static void setBaseNodeSelected(BaseNode node, boolean selected) {
        ((SecondNode) node).setSelected(selected);
    }

    private static void selectNode(SecondNode item, boolean select, Set<SecondNode> changedNodes) {
        item.setSelected(select);
        changedNodes.add(item);
    }

    private static boolean isRootNodeWithChildren(FirstNode fn) {
        return fn != null && fn.getType() == 0 && fn.getChildNode() != null && !fn.getChildNode().isEmpty();
    }

    private static boolean isNonRootWithChildren(FirstNode fn) {
        return fn != null && fn.getType() != 0 && fn.getChildNode() != null && !fn.getChildNode().isEmpty();
    }

    private static void selectChildrenOf(final Set<SecondNode> changedNodes, boolean select, FirstNode fn) {
        fn.getChildNode().stream()
                .filter(changedNodes::contains)
                .forEach(child -> setBaseNodeSelected(child, select));
    }

    /**
     * A node is recorded only if it is selected, not excluded, and its peerUid has not been seen
     * earlier in this pass.
     */
    private boolean isSelectable(final Set<String> selectedPeerUids, SecondNode item) {
        return !excludedNodes.contains(item) && item.isSelected() && !selectedPeerUids.contains(item.getPeerUid());
    }

    private void recordSelection(Set<String> selectedPeerUids, SecondNode sd) {
        selectedNodes.add(sd);
        addSelectedNode(selectedPeerUids,sd);
    }

    private static void addSelectedNode(Set<String> selectedPeerUids, SecondNode sd) {
        selectedPeerUids.add(sd.getPeerUid());
    }
}
