/*
 * Abstract base for one axis of a widget's layout solve. Each instance owns a start node, an end
 * node and a dimension node, which connect and connectWithOffset link into a dependency graph.
 * resolve reads the target nodes found through getTargetAnchorRun, works out the size from the
 * match-constraint mode, and then places start and end using the margins and bias. Subclasses
 * supply computeDimension, resolveStart, resolveEnd and isResolved, and may override the empty
 * apply.
 */
package unnamed;

public abstract class WidgetRun implements RunDependency {
    public WidgetRunGroup runGroup;
    public DimensionNode dimensionRun = new DimensionNode(this);
    /**
     * Match-constraint mode read by resolve: 0 takes the space between the anchors, 1 caps it at
     * the wrap value, 2 takes a percentage of the parent and 3 follows the dimension ratio; any
     * other value leaves the size unresolved.
     */
    public int matchMode;
    public int margin = 0;
    public Node widget;
    public Node.DimensionBehaviour dimensionBehaviour;
    public boolean resolved = false;
    public RunNode startRun = new RunNode(this);
    public RunNode endRun = new RunNode(this);
    public Anchor anchorType = Anchor.NONE;

    public WidgetRun(Node widget) {
        this.widget = widget;
    }

    /**
     * Describe the widget anchor
     */
    public enum Anchor {
        NONE,
        START,
        END,
        CENTER
    };

    /**
     * Returns 0 while the dimension node is unresolved, so this value alone cannot tell that case
     * apart from a resolved size of 0.
     */
    public long getResolvedDimension() {
        return dimensionRun.resolved ? (long) dimensionRun.value : 0;
    }

    public final int clampToLimits(int dimension, int orientation) {
        // Any orientation other than 0 uses the height limits. The minimum is applied first and
        // the maximum only when it is positive, so 0 means no upper limit: with minWidth 10 and
        // maxWidth 50, 80 gives 50 and 5 gives 10, while with maxWidth 0, 80 stays 80. If the
        // minimum exceeds a positive maximum, the maximum wins, so min 60 and max 50 turn 40 into
        // 50.
        if (orientation == 0) {
            // horizontal
            Node parent = this.widget;
            int maxDimension = parent.maxWidth;
            int value = Math.max(parent.minWidth, dimension);
            if (maxDimension > 0) {
                value = Math.min(maxDimension, value);
            }
            if (value != dimension) {
                dimension = value;
            }
        } else {
            // vertical
            Node parent = this.widget;
            int maxDimension = parent.maxHeight;
            int value = Math.max(parent.minHeight, dimension);
            if (maxDimension > 0) {
                value = Math.min(maxDimension, value);
            }
            if (value != dimension) {
                dimension = value;
            }
        }
        return dimension;
    }

    /**
     * Returns the widget side linked to the anchor
     */
    public final RunNode getTargetAnchorRun(WidgetAnchor anchor) {
        WidgetAnchor targetAnchor = anchor.target;
        // An anchor with no target gives null, so callers must check before reading the node.
        if (targetAnchor == null) {
            return null;
        }
        Node target = targetAnchor.owner;
        WidgetRun run;
        // ordinals 1 and 3 belong to the horizontal run, 2 and 4 to the vertical run, 5 to the baseline
        switch (targetAnchor.type.ordinal()) {
            case 1:
            case 3: {
                run = target.horizontalRun;
                break;
            }
            case 2:
            case 4: {
                run = target.verticalRun;
                break;
            }

            case 5: {
                return target.verticalRun.baseline;
            }

            default: {
                return null;
            }
        }
        // The second switch picks the side: ordinals 1 and 2 give the start node and 3 and 4 the
        // end node; baseline has already returned and any other ordinal gave null, so run is
        // always set when this switch is reached.
        switch (targetAnchor.type.ordinal()) {
            case 1:
            case 2:
                return run.startRun;
            case 3:
            case 4:
                return run.endRun;

            default: {
                return null;
            }
        }
    }

    /**
     * Get the run side based on the anchor side
     *
     * @param orientation 0 to check the horizontal axis / 1 to check the vertical axis
     */
    public final RunNode getTargetRunForSide(WidgetAnchor anchor, int orientation) {
        WidgetAnchor targetAnchor = anchor.target;
        if (targetAnchor == null) {
            return null;
        }
        Node target = targetAnchor.owner;
        // Unlike getTargetAnchorRun, the axis comes from the orientation argument rather than from
        // the target's anchor type, and a baseline target (ordinal 5) gives null instead of a
        // node.
        WidgetRun run = orientation == 0 ? target.horizontalRun : target.verticalRun;
        switch (anchor.target.type.ordinal()) {
            case 1:
            case 2:
                return run.startRun;
            case 3:
            case 4:
                return run.endRun;
            default: {
                return null;
            }
        }
    }

    /**
     * Connect a start to an end, setting a margin
     */
    public final void connect(RunNode start, RunNode end, int margin) {
        // Links both ways: end becomes a target of start and start a dependency of end. margin is
        // a single field on start, so a second connect from the same start overwrites the earlier
        // margin while keeping both targets.
        start.targets.add(end);
        start.margin = margin;
        end.dependencies.add(start);
    }

    /**
     * Connect a start to an end, with an offset scaled by a dimension
     */
    public final void connectWithOffset(RunNode start, RunNode end, int offset, DimensionNode dimensionDependency) {
        // Instead of a fixed margin, start stores offset as a factor together with the dimension
        // node it scales, and is registered as a dependency of both end and that dimension node;
        // start also lists this run's own dimension node among its targets.
        start.targets.add(end);
        start.targets.add(this.dimensionRun);
        start.marginFactor = offset;
        start.marginDependency = dimensionDependency;
        end.dependencies.add(start);
        dimensionDependency.dependencies.add(start);
    }

    /**
     * The default body is empty, so only subclasses that override it respond to a dependency.
     */
    @Override
    public void apply(RunDependency dependency) {
    }

    public abstract void computeDimension();

    public abstract void resolveStart();

    public abstract void resolveEnd();

    public abstract boolean isResolved();

    /**
     * Resolve the dimension and position along the given orientation from the two anchors
     */
    public void resolve(WidgetAnchor topAnchor, WidgetAnchor bottomAnchor, int orientation) {
        // These locals shadow the fields of the same name: they are the nodes that the anchors
        // point to, while this.startRun and this.endRun are this run's own nodes. Both anchors
        // need a target with a start, end or baseline side, because a null result is dereferenced
        // on the next line and throws NullPointerException.
        RunNode startRun = getTargetAnchorRun(topAnchor);
        RunNode endRun = getTargetAnchorRun(bottomAnchor);

        // Nothing is resolved until both target positions are known, so an earlier call leaves
        // every node of this run unchanged.
        if (startRun.resolved && endRun.resolved) {
            int topPosition = startRun.value + topAnchor.getMargin();
            int bottomPosition = endRun.value - bottomAnchor.getMargin();
            // Margins move the bounds inward: targets at 0 and 200 with margins of 8 give a top of
            // 8, a bottom of 192 and an available dimension of 184.
            int dimension = bottomPosition - topPosition;

            if (!dimensionRun.resolved && dimensionBehaviour == Node.DimensionBehaviour.MATCH_CONSTRAINT) {
                // In case we are match constraint, we can resolve the dimension as well
                switch (matchMode) {
                    case 0: {
                        dimensionRun.resolve(clampToLimits(dimension, orientation));
                        break;
                    }
                    case 1: {
                        // Clamp the available dimension to our wrap value
                        int wrap = clampToLimits(dimensionRun.wrapValue, orientation);
                        dimensionRun.resolve(Math.min(wrap, dimension));
                        break;
                    }
                    case 2: {
                        // Percentage of the parent's dimension
                        if (this.widget.parent != null) {
                            WidgetRun other = orientation == 0 ? this.widget.parent.horizontalRun : this.widget.parent.verticalRun;
                            if (other.dimensionRun.resolved) {
                                // Adding 0.5 before the int cast rounds positive values to the
                                // nearest integer: a parent of 301 with a percent of 0.5 gives
                                // 150.5 + 0.5, stored as 151. Nothing resolves if there is no
                                // parent or the parent's size is not known yet.
                                int value =
                                        (int)
                                                (other.dimensionRun.value * (orientation == 0 ? this.widget.percentWidth : this.widget.percentHeight) + 0.5f);
                                dimensionRun.resolve(clampToLimits(value, orientation));
                            }
                        }
                        break;
                    }
                    case 3: {
                        WidgetRun horizontal = this.widget.horizontalRun;
                        WidgetRun vertical = this.widget.verticalRun;
                        // When both axes are driven by the ratio, neither can be derived from the
                        // other here, so this branch leaves the dimension unresolved.
                        boolean bothRatio = horizontal.dimensionBehaviour == Node.DimensionBehaviour.MATCH_CONSTRAINT
                                && horizontal.matchMode == 3
                                && vertical.dimensionBehaviour == Node.DimensionBehaviour.MATCH_CONSTRAINT
                                && vertical.matchMode == 3;
                        if (!bothRatio) {
                            // The other orientation's dimension gives this one through the ratio
                            DimensionNode otherDimension =
                                    (orientation == 0 ? this.widget.verticalRun : this.widget.horizontalRun).dimensionRun;
                            if (otherDimension.resolved) {
                                float ratio = this.widget.dimensionRatio;
                                // The ratio is width over height: with ratio 2, a height of 100
                                // gives a width of 200 when orientation is 0, and a width of 200
                                // gives a height of 100 when orientation is 1.
                                int value = orientation == 1
                                        ? (int) (otherDimension.value / ratio + 0.5f)
                                        : (int) (ratio * otherDimension.value + 0.5f);
                                dimensionRun.resolve(value);
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
            // Positions depend on the size, so without it the start and end nodes stay unresolved.
            if (!dimensionRun.resolved) {
                return;
            }
            // When the size exactly fills the space, bias has no room to act, and the nodes take
            // the margin-adjusted bounds directly.
            if (dimensionRun.value == dimension) {
                this.startRun.resolve(topPosition);
                this.endRun.resolve(bottomPosition);
                return;
            }

            float bias =
                    orientation == 0 ? this.widget.horizontalBias : this.widget.verticalBias;
            // When both anchors point at the same node, the margins are ignored and the bias is
            // forced to 0.5, so the widget is centred on that position: a node at 100 with a size
            // of 40 gives start 80 and end 120.
            if (startRun == endRun) {
                topPosition = startRun.value;
                bottomPosition = endRun.value;
                bias = 0.5f;
            }
            // Free space times bias is added to the top, with 0.5 for rounding before truncation:
            // top 8, bottom 192, size 100 and bias 0.5 give 8.5 + 42 = 50.5, so start is 50 and
            // end is 150. The free space is negative when the size exceeds the gap, which moves
            // start above the top.
            this.startRun.resolve((int) (topPosition + 0.5f + (bottomPosition - topPosition - dimensionRun.value) * bias));
            // End is derived from start, so the pair always spans exactly the resolved size.
            this.endRun.resolve(this.startRun.value + dimensionRun.value);
        }
    }
}
