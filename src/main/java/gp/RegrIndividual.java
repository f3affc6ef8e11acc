/*
 * Implements the tree for symbolic regression in one variable x: leaves are 1, x and pi, unary
 * nodes are exp, sin and cos, and binary nodes are +, - and *. It gives GPTree random growth,
 * copying and recursive evaluation, and maps the individual interface onto GPTree crossover,
 * mutation and printing. Fitness compares the tree against a fixed target curve, and a lower value
 * is better.
 */
package gp;

public class RegrIndividual  extends  GPTree implements InterfaceIndividual {
    /**
     * Symbol tables are shared by all individuals; getF matches on these strings, so a new symbol
     * also needs a case there.
     */
    static String[] term={"1","x","pi"};
    static String[] unary={"exp","sin","cos"};
    static String[] binary={"+","-","*"};
    static int maxHeight=5;
    /**
     * defaultInit grows roots of height at most 3 in grow mode; mutation regrows in full mode, so
     * a replaced subtree keeps its height.
     */
    static int initHeight=3;
    static int modeCreate=MODE_GROW;
    static int modeMutate= MODE_FULL;

    public RegrIndividual(GPTree parent,int h,int mode) {
        super(parent,h,mode);
    }
    // Copy constructor
    public RegrIndividual(RegrIndividual tree) {
        super(tree);
    }
    public RegrIndividual(int h, int mode){super(null,h,mode);}
    public RegrIndividual clone() {
        return new RegrIndividual(this);
    }
    /**
     * Sums 2^|target - tree| over the 201 integer points from -100 to 100, so a tree above the
     * target scores as badly as one below it. An exact fit scores 201, the lowest value. Large
     * differences overflow to infinity, which Selection replaces with a large finite value.
     */
    public double evaluate() {
        double x,p,d,sum=0;
        // x is a double stepped by 1, which gives 201 sample points. At x=100 the target is about
        // 1.6e60, so a tree that misses it by more than about 1024 makes the power, and the sum,
        // infinite.
        for ( x=-100; x<101; x++){
            p=getY(x);
            d=getF(x);
            sum+=Math.pow(2,Math.abs(p-d));
        }
        return sum;
    }

    public void crossover(InterfaceIndividual other) {
        // Passing this tree's own height as the limit makes every node of this tree a candidate
        // for the exchange.
        super.crossover((GPTree)other,height);
    }
    public void mutate(double pMut) {
        // h is uniform in 1..height, so a leaf is never regrown on its own; a single-leaf tree
        // gives h=0, and then the root itself is regrown. Example: height 3 gives an h of 1, 2 or
        // 3.
        int h=(height!=0)?ran.nextInt(height)+1:0;
        super.mutate(pMut, h, modeMutate);
    }
/* 	*** you might want to add additional methods for
*** comparing with other individuals
*** saving on disk, ...
*/
    public String getStringRepresentation(){return super.toString();}
    public void defaultInit(){super.initRandomTree(null, initHeight, modeCreate);}

    @Override
    public GPTree makeRandomSubtree(int h, int mode) {
        // In MODE_FULL an inner node is always unary or binary until h reaches 0, so every branch
        // ends at depth h and the height is exactly h; MODE_GROW may choose a leaf early. Example:
        // with h=2, full mode gives height 2, while grow mode gives 0, 1 or 2.
        if (h>0) {
            if (mode==MODE_FULL)
                arity=ran.nextInt(2)+1;
            else
                arity=ran.nextInt(3);
        }
        else arity=0;
        switch (arity) {
            case 0:
                type=ran.nextInt(term.length);
                nodeCount=1;
                height=0;
                left=null;
                right=null;
                break;
            case 1:
                type=ran.nextInt(unary.length);
                // The child constructor sets the child's up to this and grows it with one level
                // less.
                left=new RegrIndividual(this, h-1,mode);
                left.up=this;
                right=null;
                nodeCount=left.nodeCount+1;
                height= left.height+1;
                break;
            case 2:
                type=ran.nextInt(binary.length);
                left =new RegrIndividual(this, h-1,mode);
                left.up=this;
                right=new RegrIndividual(this, h-1, mode);
                right.up=this;
                nodeCount=right.nodeCount+left.nodeCount+1;
                height= (left.height>right.height)?left.height+1:right.height+1;
                break;
        }
        return this;
    }

    @Override
    public GPTree copyTree(GPTree tree) {
        // Deep copy through the copy constructor; the argument must be a RegrIndividual.
        return new RegrIndividual((RegrIndividual)tree);
    }

    @Override
    public double evalTreeAt(Object p) {
        // Expects a boxed Double; an argument of any other type fails the cast.
        return getF((Double)p);
    }

    @Override
    public int getTermCount() {
        return term.length;
    }

    @Override
    public int getUnaryCount() {
        return unary.length;
    }

    @Override
    public int getBinaryCount() {
        return binary.length;
    }

    @Override
    public String getTermSymbol(int i) {
        return term[i];
    }

    @Override
    public String getUnarySymbol(int i) {
        return unary[i];
    }

    @Override
    public String getBinarySymbol(int i) {
        return binary[i];
    }

    private double getY(double x) {
        // Target curve x + 2^x + 3^x + 4^x that evaluate compares the tree against.
        return x+Math.pow(2,x)+Math.pow(3,x)+Math.pow(4,x);
    }
    /**
     * Evaluates recursively by matching the symbol string for the node's arity; an arity outside 0
     * to 2, or a symbol with no case, ends in the exception.
     */
    private double getF(double x){
        RegrIndividual l=(RegrIndividual)left;
        RegrIndividual r=(RegrIndividual)right;
        switch (arity) {
            case 0:
                switch (getTermSymbol(type)) {
                    case "1":
                        return 1;
                    case "x":
                        return x;
                    case "pi":
                        return Math.PI;

                }
                break;
            case 1:
                switch (getUnarySymbol(type)) {
                    case "exp":
                        return Math.exp(l.getF(x));
                    case "sin":
                        return  Math.sin(l.getF(x));
                    case "cos":
                        return  Math.cos(l.getF(x));
                }
                break;
            case 2:
                switch (getBinarySymbol(type)) {
                    case "+":
                        return l.getF(x) + r.getF(x);
                    case "*":
                        return l.getF(x) * r.getF(x);
                    case "-":
                        return l.getF(x) - r.getF(x);
                }
                break;
        }throw new RuntimeException("wrong arity"+arity);
    }

}
