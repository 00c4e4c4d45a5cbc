/*
 * Holds a DOCUMENT root whose children are the pages, plus a separate page list in insertion
 * order. addPage updates both, so they match as long as pages are added only through it. walk runs
 * a depth-first traversal with enter and exit hooks, and findNodeAt hit-tests a point within one
 * page.
 */
package io.github.melrivel.renderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RenderTree {

    private final RenderNode root;
    private final List<RenderNode> pages;

    public RenderTree(){
        this.root = new RenderNode(RenderNode.NodeType.DOCUMENT, "");
        this.pages = new ArrayList<>();
    }

    public RenderNode root(){
        return this.root;
    }

    public void addPage(RenderNode page){
        this.pages.add(page);
        this.root.addChild(page);
    }

    public List<RenderNode> pages(){
        return Collections.unmodifiableList(this.pages);
    }

    public int pageCount(){
        return this.pages.size();
    }

    public RenderNode getPage(int index){
        if(index >= 0 && index < this.pages.size()){
            return this.pages.get(index);
        }
        return null;
    }

    /**
     * Page heights are summed as if pages were stacked, e.g. three 100-high pages give 300;
     * totalWidth takes the widest page, or 0 when there are none.
     */
    public int totalHeight(){
        return this.pages.stream()
                .mapToInt(RenderNode::height)
                .sum();
    }

    public int totalWidth(){
        return this.pages.stream()
                .mapToInt(RenderNode::width)
                .max()
                .orElse(0);
    }

    /**
     * If enter returns false, both the node's children and its exit call are skipped.
     */
    public interface Visitor {
        default boolean enter(RenderNode node){
            return true;
        }

        default void exit(RenderNode node){}
    }

    public void walk(Visitor visitor){
        walkRecursive(this.root, visitor);
    }

    private void walkRecursive(RenderNode node, Visitor visitor){
        if(visitor.enter(node)){
            for(RenderNode child : node.children()){
                walkRecursive(child, visitor);
            }
            visitor.exit(node);
        }
    }

    public RenderNode findNodeAt(int pageIndex, int x, int y){
        RenderNode page = getPage(pageIndex);
        if(page == null) return null;
        return findNodeAtRecursive(page, x, y);
    }

    /**
     * Returns the deepest node under the point by following the first child, in insertion order,
     * whose box contains it, edges included. On a shared edge the earlier sibling wins. The page
     * itself is never returned; a miss gives null.
     */
    private RenderNode findNodeAtRecursive(RenderNode node, int x, int y){
        for(RenderNode child : node.children()){
            if(x >= child.x() && x <= child.right() &&
               y >= child.y() && y <= child.bottom()){
                RenderNode found = findNodeAtRecursive(child, x, y);
                return found != null ? found : child;
            }
        }
        return null;
    }
}
