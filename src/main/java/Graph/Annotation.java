/*
 * Holds one annotation point on an axis: its pixel offset, its numeric value, whether the value is
 * shown as a label, its tick kind, a priority, optional label text and a colour. The three shorter
 * constructors fill in MIN_PRIORITY, a null label and a null colour, and all of them pass through
 * the full constructor, which keeps priority and label only for annotations that show a number.
 */
package Graph;

import java.awt.Color;

class Annotation {
    
    //priority values should be between MIN_PRIORITY and MAX_USER_PRIORITY
    //(note that MIN_PRIORITY is smaller than MIN_USER_PRIORITY)
    static final int MIN_PRIORITY = 0;
    static final int MAX_USER_PRIORITY = 10000;
    static final int MIN_USER_PRIORITY = 100;
    
    int offset;
    double number;
    boolean isAnnotNumber;
    boolean isSmallTick, isBigTick;
    int priority;
    String annotStr;
    Color color;
                
    public Annotation(int offset, double number,
    boolean isAnnotNumber, boolean isSmallTick, boolean isBigTick) {
        this(offset, number, isAnnotNumber, isSmallTick, isBigTick, MIN_PRIORITY);
    }
    
    public Annotation(int offset, double number,
    boolean isAnnotNumber, boolean isSmallTick, boolean isBigTick,
    int priority) {
        this(offset, number, isAnnotNumber, isSmallTick, isBigTick,
            priority, null);
    }
    
    public Annotation(int offset, double number,
    boolean isAnnotNumber, boolean isSmallTick, boolean isBigTick,
    int priority, String annotStr) {
        this(offset, number, isAnnotNumber, isSmallTick, isBigTick,
            priority, annotStr, null);
    }
    
    /**
     * Priority and label are taken only when isAnnotNumber is true; otherwise they stay at
     * MIN_PRIORITY and null. For example, isAnnotNumber false with priority 500 and label "x"
     * gives priority 0 and no label. The colour is stored in both cases.
     */
    public Annotation(int offset, double number,
    boolean isAnnotNumber, boolean isSmallTick, boolean isBigTick,
    int priority, String annotStr, Color color) {
        this.priority = MIN_PRIORITY;
        this.annotStr = null;
        this.color = null;
        
        this.offset = offset;
        this.number = number;
        this.isAnnotNumber = isAnnotNumber;
        this.isSmallTick = isSmallTick;
        this.isBigTick = isBigTick;
        
        if (isAnnotNumber) {
            this.priority = priority;
            this.annotStr = annotStr;
        }
        
        this.color = color;
    }
    
    /**
     * Replaces the colour after construction, which is the only way to recolour an annotation made
     * by a constructor without a colour argument.
     */
    public void setColor(Color color) {
        this.color = color;
    }
        
}
