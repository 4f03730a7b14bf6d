/*
 * Lays its widgets out top to bottom in content space, below the title and a margin, once per
 * change, and marks those whose bottom falls past the panel as not visible. Each update handles,
 * in this order, a soft-key tap, pointer presses and releases on widgets, focus moves, fire and
 * back. It then lets the focused widget update and every widget tick. A fire with no left command
 * and a focused widget becomes editPending for that one update. Commands leave through forward to
 * the screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Holds widgets in a column under its title, moves the focus between the selectable ones,
// and hands its soft-key buttons, keys and taps to its screen's handleCommand.
public final class Panel {
    public final Theme theme;
    public final int skinIndex;
    private final BaseScreen screen;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private Label title;
    private Widget[] widgets = new Widget[4];
    private int count = 0;
    private int focus = -1;
    private int leftText = -1;
    private int leftCommand = -1;
    private int rightText = -1;
    private int rightCommand = -1;
    private boolean dirty = true;

    public Panel(BaseScreen screen, Theme theme, int titleId, int x, int y, int width, int height, int skinIndex) {
        this.screen = screen;
        this.theme = theme != null ? theme : Game.font;
        this.title = new Label(titleId, this.theme);
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.skinIndex = skinIndex;
    }

    public final void add(Widget widget) {
        // A full array doubles its size, so the 4 slots grow to 8 when the fifth widget is added.
        if (this.count == this.widgets.length) {
            Widget[] tmp = new Widget[this.count * 2];
            System.arraycopy(this.widgets, 0, tmp, 0, this.count);
            this.widgets = tmp;
        }
        this.widgets[this.count++] = widget;
        // The first selectable widget added takes the focus.
        if (this.focus < 0 && widget.isSelectable()) {
            this.focus = this.count - 1;
        }
        invalidate();
    }

    public final void invalidate() {
        this.dirty = true;
    }

    public final void onUpdate() {
        invalidate();
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }

    public final void setLeftButton(int textId, int command) {
        this.leftText = textId;
        this.leftCommand = command;
    }

    public final void setRightButton(int textId, int command) {
        this.rightText = textId;
        this.rightCommand = command;
    }

    public final void setHeading(String heading) {
        this.title = new Label(heading, this.theme);
    }

    public final void showContent() {
        for (int i = 0; i < this.count; ++i) {
            this.widgets[i].onShow();
        }
        invalidate();
    }

    // a widget's command, or a button's
    final void forward(Object source, int command) {
        // A negative command, the value of an unset button, is dropped.
        if (command >= 0) {
            this.screen.handleCommand(source, command);
        }
    }

    private int contentX() {
        return this.x + this.theme.margin;
    }

    private int contentY() {
        // The title takes at least one font height, since even an empty label has one line.
        return this.y + this.theme.margin + this.title.getHeight();
    }

    private void layout() {
        if (this.dirty) {
            this.dirty = false;
            int top = 0;
            for (int i = 0; i < this.count; ++i) {
                Widget widget = this.widgets[i];
                widget.setWidth(this.width - (this.theme.margin << 1));
                widget.posX = 0;
                widget.posY = top;
                // Each widget starts where the one above ended, plus its padding. It stays visible
                // only while its bottom edge, with that padding, is inside the panel.
                top += widget.measureHeight() + widget.padding;
                widget.visible = contentY() + top <= this.y + this.height;
            }
        }
    }

    private void moveFocus(int step) {
        for (int i = 1; i <= this.count; ++i) {
            // Adding twice the count keeps the index non-negative when the focus is -1 or the step
            // goes back. With 4 widgets and the focus at 1, a step of 1 tries 2, 3, 0 and then 1.
            int next = (this.focus + step * i + this.count * 2) % this.count;
            if (this.widgets[next].isSelectable()) {
                if (next != this.focus && this.focus >= 0) {
                    this.widgets[this.focus].onFocusLost();
                }
                this.focus = next;
                // The widget is told it gained focus even when the search came back to the same
                // one.
                this.widgets[next].onFocusGained();
                return;
            }
        }
    }

    public final void update() {
        // Layout runs first so hit tests use current positions and visibility.
        layout();
        Widget focused = this.focus >= 0 ? this.widgets[this.focus] : null;
        if (Input.state == 2 && Input.pointerY >= Config.screenHeight - GameEngine.offsetY) {
            Input.state = 0;
            // A release in the soft-key band sends the left command on the left half and the right
            // command on the right half, and nothing else is done this update.
            forward(this, Input.pointerX < Config.screenWidth >> 1 ? this.leftCommand : this.rightCommand);
            return;
        }
        if (Input.state == 1 || Input.state == 2) {
            int px = Input.pointerX - contentX();
            int py = Input.pointerY - contentY();
            for (int i = 0; i < this.count; ++i) {
                Widget widget = this.widgets[i];
                if (widget.visible && widget.containsPoint(px, py)) {
                    // A selectable widget under the pointer takes the focus without the lost and
                    // gained calls that moveFocus makes. Every widget that contains the point gets
                    // the event.
                    if (widget.isSelectable() && i != this.focus) {
                        this.focus = i;
                        focused = widget;
                    }
                    if (Input.state == 1) {
                        widget.onPointerPressed(px, py);
                    } else {
                        widget.onPointerReleased(px, py);
                    }
                }
            }
            if (Input.state == 2) {
                Input.state = 0;
            }
        }
        if (Input.up || Input.down) {
            moveFocus(Input.up ? -1 : 1);
            Input.up = false;
            Input.down = false;
            focused = this.focus >= 0 ? this.widgets[this.focus] : null;
        }
        if (Input.fire) {
            // A left command takes fire before the focused widget does.
            if (this.leftCommand >= 0) {
                Input.consume();
                forward(this, this.leftCommand);
                return;
            } else if (focused != null) {
                Input.fire = false;
                Input.editPending = true;
            } else if (this.rightCommand >= 0) {
                Input.consume();
                forward(this, this.rightCommand);
                return;
            }
        }
        if (Input.released) {
            Input.consume();
            forward(this, this.rightCommand >= 0 ? this.rightCommand : this.leftCommand);
            return;
        }
        if (focused != null) {
            focused.onUpdate();
        }
        // Cleared here so the edit request lasts only for the focused widget's update.
        Input.editPending = false;
        for (int i = 0; i < this.count; ++i) {
            this.widgets[i].onTick();
        }
    }

    public final void paint(Graphics g) {
        layout();
        g.setColor(Constants.colors[this.skinIndex]);
        g.fillRect(this.x, this.y, this.width, this.height);
        Draw.drawFrame(g, this.x, this.y, this.width, this.height, this.skinIndex);
        this.title.draw(g, contentX(), this.y + this.theme.margin, 0);
        for (int i = 0; i < this.count; ++i) {
            if (this.widgets[i].visible) {
                this.widgets[i].paint(g, contentX(), contentY());
                // Only painted widgets have their dirty flag cleared; invisible ones keep it.
                this.widgets[i].dirty = false;
            }
        }
        if (this.focus >= 0) {
            // The focus is painted after all the widgets so it lies on top of them.
            this.widgets[this.focus].paintFocus(g, contentX(), contentY());
        }
        GameEngine.paint(g, this.leftText, this.rightText);
    }
}
