/*
 * Builds, copies, prints, checks and recombines expression trees for genetic programming, where
 * every node is itself a tree. Each node holds its arity, a symbol index into one of three symbol
 * tables supplied by the subclass, its subtree height, its subtree node count and links to its
 * parent and children. Subclasses supply random growth, copying, evaluation and the symbol tables,
 * and this class builds the constructors, printing and the structural check on top of them.
 * Crossover and mutation exchange or regrow subtrees of equal height, so ancestor heights stay
 * correct and only ancestor node counts need a delta. Structural operations check the trees and
 * throw when an invariant is broken.
 */
package gp;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public abstract class GPTree {
    /**
     * 0 for a terminal, 1 for a unary node that uses only left, 2 for a binary node that uses left
     * and right; toString and isValid treat any other value as invalid.
     */
    public int                 arity;
    /**
     * Number of nodes in this subtree including this one, so a terminal has 1; crossover and
     * mutation keep ancestor counts current through addToAncestors.
     */
    public int                 nodeCount;
    /**
     * Index into the term, unary or binary symbol table, whichever arity selects.
     */
    protected int           type;
    /**
     * up is the parent and is null for the root of an individual; crossover and mutation test it
     * to tell a root from an inner subtree.
     */
    public   GPTree   up,
                                      left,right;
    /**
     * Edges on the longest path down to a leaf, 0 for a terminal; isValid requires it to be one
     * more than the taller child.
     */
    public  int height;
    static public int MODE_FULL=0,MODE_GROW=1;

    /**
     * Each node has its own generator; crossover and mutation draw from the generator of the node
     * they are called on.
     */
    public Random ran=new Random();
    public GPTree(GPTree parent,int heig, int mode) {

        // An invalid result is only reported on standard error, and the object is still created.
        initRandomTree(parent, heig,mode);
        if (!isValid())
            System.err.println("Error, invalid initialization!");
    }
    /**
     * make  a deep copy of the tree , the parents are not copied
     * @param tree  the tree to be copied
     */
    public GPTree(GPTree tree) {
        // The source must pass isValid, so a tree with broken links or heights cannot be copied.
        if (!tree.isValid()) throw new RuntimeException("not valid tree to copy");
        this.arity = tree.arity;
        this.type = tree.type;
        this.height = tree.height;
        this.nodeCount = tree.nodeCount;
        // The parent link is shared, not copied, so a copy of an inner node points at the
        // original's parent while that parent does not point back to the copy.
        this.up = tree.up;
        if (tree.left != null) {
            left = copyTree(tree.left);
            // The child copy got the original node as its parent from the copy constructor, so it
            // is rewired to this copy; without this the isValid check below fails on left.up.
            left.up = this;
        }
        if (tree.right != null) {
            right = copyTree(tree.right);
            right.up = this;
        }
        if (!isValid())
            throw new RuntimeException("after copy no valid tree");
    }

    /**
     * up is set before growing; RegrIndividual's makeRandomSubtree then sets every other field of
     * this node.
     */
    public void initRandomTree( GPTree parent, int maxH, int mode) {
        up = parent;
        makeRandomSubtree(maxH, mode);
    }

    private int getSymbolCount() {
        return (getTermCount() + getUnaryCount() + getBinaryCount());
    }

    /* Sets the values for type,left and right node and adds all descendant nodes.
       All indices of node types are accessed at random.
        mode: MODE_FULL: All branches reach maximal depth
              MODE_GROW: Only the maximal depth is limited, branches may be incomplete
     */
    abstract public GPTree makeRandomSubtree(int h, int mode);

    /**
     * Tree copy function
     * This function makes a copy of this tree with all descendands,
     * without copying the parents
     */
    abstract public GPTree copyTree(GPTree tree);

    /**REturns the value of the tree represented by {@code this} at point {@code p}
     * @param p
     * @return tree evaluated at point {@code p }
     */
    abstract public double evalTreeAt(Object p);
    abstract public int getTermCount();
    abstract public int getUnaryCount();
    abstract public int getBinaryCount();
    abstract public String getTermSymbol(int i);
    abstract public String getUnarySymbol(int i);
    abstract public String getBinarySymbol(int i);
    /* Returns the recursive function representation of the tree (this) in
       the form name(child,child,...), terminals are written as their symbol. */
    public String toString() {
        // Prefix notation built recursively; for example a + node over leaf x and a sin node over
        // leaf pi prints +(x,sin(pi)).
        switch (arity) {
            case 0: return  getTermSymbol(type);
            case 1: return  getUnarySymbol(type) + "(" + left.toString() + ")";
            case 2: return  getBinarySymbol(type) + "(" + left.toString() + "," +
                    right.toString() + ")";
            default : System.err.println("Invalid arity in GPTree!");
                return "";
        }
    }

    /**
     * Recursively checks that the children match the arity, that height is one more than the
     * taller child and that each child links back to this node. Only terminals have their node
     * count checked; for inner nodes the counts are printed on failure but not compared.
     */
    private boolean isValid() {
        // With no symbols at all the check passes without looking at the node.
        if (getSymbolCount()==0) return true;
        switch (arity) {
            case 0:
                boolean cas0= (left == null) &&
                        (right == null) &&
                        (height == 0) &&
                        (nodeCount == 1);
                if (!cas0) {
                    System.out.println(cas0+"case 0");
                    System.out.println(left);
                    System.out.println(right);
                    System.out.println(height);
                    System.out.println(nodeCount);
                    System.out.println("_________");
                }

                return cas0;
            case 1:
                boolean cas1= (left != null) &&
                        (right == null) &&
                        (height == left.height + 1) &&
                        (left.isValid())&&
                        (left.up==this);
                if (!cas1){
                    System.out.println(cas1+ "case1");
                    System.out.println("left"+left);
                    System.out.println("right "+right);
                    System.out.println("height "+height+" "+(left.height+1));
                    System.out.println("nodecount "+nodeCount+" "+(left.nodeCount+1));
                    System.out.println("parent "+(left.up==this));
                    System.out.println("_________");
                } return cas1;
            case 2:
                boolean cas2=(left != null) &&
                        (right != null) &&
                        (height ==Math.max(left.height,right.height) + 1) &&
                        left.isValid() &&
                        right.isValid() &&
                        (left.up==this) &&
                        (right.up==this);
                if (!cas2){
                    System.out.println(cas2+"case2");
                    System.out.println("left"+left);
                    System.out.println("right "+right);
                    System.out.println("height "+height+" "+(Math.max(left.height, right.height) + 1));
                    System.out.println("nodecount "+nodeCount+" "+(left.nodeCount+right.nodeCount+1));
                    System.out.println("parent "+(left.up==this));
                    System.out.println("_________");
                }return cas2;
            default : return false;
        }
    }
    /**
     * Picks a random node of this tree no taller than h, then a random node of otherTree with
     * exactly that height, and exchanges the two subtrees between the trees. Equal heights keep
     * every ancestor height valid, so only node counts are adjusted. If either candidate list is
     * empty, nothing changes.
     */
    public void crossover(GPTree otherTree, int h) {
        if (!isValid())
            throw new RuntimeException("  this  not valid before crossover");
        if (!otherTree.isValid())
            throw new RuntimeException("  othertree not valid before crossover");
        List<GPTree> thisTrees=new ArrayList<GPTree>();
        List<GPTree> otherTrees=new ArrayList<GPTree>();
        GPTree thisSub=null,otherSub=null;

        getAllTreesSameOrLower(this,h,thisTrees);
        if (thisTrees.size() > 0) {
            thisSub = thisTrees.get(ran.nextInt(thisTrees.size()));
            // A tall subtree of this tree may have no partner of equal height in a shallow
            // otherTree, and then the call does nothing.
            getAllTreesSameHeight(otherTree, thisSub.height,otherTrees);
            if (otherTrees.size() > 0) {
                otherSub = otherTrees.get(ran.nextInt(otherTrees.size()));

                if (thisSub.up==null || otherSub.up==null) {
                    // A root is the individual itself and cannot move, so the two nodes exchange
                    // their symbols and children instead and keep their parents.
                    int arity0=thisSub.arity, type0=thisSub.type, count0=thisSub.nodeCount;
                    GPTree left0=thisSub.left, right0=thisSub.right;
                    // Heights are not exchanged because both nodes have the same height by the way
                    // otherSub was chosen.
                    thisSub.arity=otherSub.arity; thisSub.type=otherSub.type; thisSub.nodeCount=otherSub.nodeCount;
                    thisSub.left=otherSub.left; thisSub.right=otherSub.right;
                    otherSub.arity=arity0; otherSub.type=type0; otherSub.nodeCount=count0;
                    otherSub.left=left0; otherSub.right=right0;
                    // Children taken over from the other node still point to their old parent, so
                    // both nodes re-adopt whatever children they now hold.
                    for (GPTree s : new GPTree[]{thisSub, otherSub}) {
                        if (s.left!=null) s.left.up=s;
                        if (s.right!=null) s.right.up=s;
                    }
                    // A root has no ancestors, so on the root side this does nothing. Example: if
                    // thisSub had 3 nodes and otherSub 7, thisSub's ancestors gain 4 and
                    // otherSub's ancestors lose 4.
                    addToAncestors(thisSub, thisSub.nodeCount-count0);
                    addToAncestors(otherSub, count0-thisSub.nodeCount);
                }
                else {
                    // Counts are pushed up each tree's own parent chain before any up link
                    // changes, so each tree's ancestors receive the difference for the subtree
                    // they gain.
                    if (otherSub.up!=null){
                        addToAncestors(otherSub, thisSub.nodeCount-otherSub.nodeCount);
                        // GPTree does not override equals, so this is an identity test for which
                        // child slot holds the node; a unary parent has only left.
                        if (otherSub.up.left.equals (otherSub))
                            otherSub.up.left=thisSub;
                        else otherSub.up.right=thisSub;
                    }
                    if (thisSub.up!=null) {
                        addToAncestors(thisSub, otherSub.nodeCount-thisSub.nodeCount);
                        if (thisSub.up.left.equals(thisSub))
                            thisSub.up.left = otherSub;
                        else thisSub.up.right = otherSub;
                    }
                    // swap the parent references of both subtrees
                    GPTree tmp=otherSub.up;
                    // The up links are exchanged last because the two branches above find each
                    // parent through the old links.
                    otherSub.up=thisSub.up;
                    thisSub.up=tmp;
                }

                if (!isValid())
                    throw new RuntimeException("this is not valid after crossover");
                if (!otherTree.isValid())
                    throw new RuntimeException("other tree is not valid after crossover");

            }
        }
    }

    /**
     * Adds diff to the nodeCount of every ancestor of tree.
     */
    private static void addToAncestors(GPTree tree, int diff) {
        // Walks parent links up to the root; the node passed in is itself not changed.
        for (GPTree a=tree.up; a!=null; a=a.up)
            a.nodeCount+=diff;
    }

    /**
     * Collects, in preorder, every node of tr's subtree whose height is at most h.
     */
    private void getAllTreesSameOrLower(GPTree tr, int h,List<GPTree> ar) {
        if (tr.height<0 ) return;

        if (tr.height<=h) ar.add(tr);
        if (tr.left!=null) getAllTreesSameOrLower(tr.left,h, ar);
        if (tr.right!=null) getAllTreesSameOrLower(tr.right,h,ar);
    }
    private void getAllTreesSameHeight(GPTree tr, int h,List<GPTree> ar) {
        // Every descendant is strictly shorter than its ancestor, so the search stops at the first
        // node of height h or lower; this still collects every node of height exactly h.
        if (tr.height<h)return ;
        if (tr.height==h ) {
            ar.add(tr);
            return;
        }

        if (tr.left!=null) getAllTreesSameHeight(tr.left,h, ar);
        if (tr.right!=null) getAllTreesSameHeight(tr.right,h, ar);
    }
    /**
     * With probability pMut, replaces a random subtree of height exactly h with a freshly grown
     * one. Ancestor heights are not recomputed, so the regrown subtree must come back with height
     * h, which RegrIndividual's MODE_FULL gives; otherwise the final isValid check throws. That
     * check runs even when no mutation happened.
     */
    public void mutate(double pMut, int h, int mode){
        if (ran.nextDouble()<= pMut) {

            GPTree sub=null;
            GPTree newSub=null;
            List<GPTree> treesOfSameHeight =new ArrayList<GPTree>();
            getAllTreesSameHeight(this, h, treesOfSameHeight);
            // When there is no node of height h, for example when h is above the root height, the
            // tree stays as it is and the final check is skipped.
            if (treesOfSameHeight.size() <= 0) return;
            sub = treesOfSameHeight.get(ran.nextInt(treesOfSameHeight.size()));
            // The whole tree is regenerated in place; a subtree is replaced by a new one.
            newSub = (sub==this)?makeRandomSubtree(h, mode):copyTree(sub).makeRandomSubtree(h, mode);
            newSub.up=sub.up;
            if (newSub!=this){
                // Example: if sub had 5 nodes and newSub has 7, every ancestor gains 2.
                addToAncestors(sub, newSub.nodeCount-sub.nodeCount);
                if (sub.up.left.equals (sub))
                    sub.up.left=newSub;
                else sub.up.right=newSub;
                // Detaches the replaced subtree from its former parent.
                sub.up=null;
            }
        }
        if (!isValid()){
            System.err.println(toString()+"   not valid mutation");
            throw new RuntimeException("");}
    }
}
