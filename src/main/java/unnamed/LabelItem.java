/*
 * Holds the label, description, value, selection flag, tag, row height and icon path for one
 * labelled row; the shorter constructors delegate to the two full ones.
 */
package unnamed;

public final class LabelItem {
   public String label;
   public String description;
   public String value;
   public boolean selectable;
   public String tag;
    public int height;
    public String iconPath;
    public LabelItem(String label,String description,String value){
        this(label, description, value, null, false, null);
    }


   public LabelItem(String label,String description,String value,boolean selectable,String tag){
      this(label, description, value, null, selectable, tag);
   }

    /**
     * Every call through this constructor gets height 14; the three-argument form also leaves
     * iconPath and tag null and selectable false.
     */
    public LabelItem(String label,String description,String value,String iconPath,boolean selectable,String tag){
    this.label = label;
    this.description = description;
    this.value = value;
    this.selectable = selectable;
    this.height = 14;
    this.tag = tag;
    this.iconPath = iconPath;
  
 }

   public LabelItem(String label,String description,String value,int height,String tag){
      this(label, description, value, height, tag, null, false, tag);
   }

    /**
     * The tag field comes from the last argument, tag2; the five-argument form passes its one tag
     * for both.
     */
    public LabelItem(String label,String description,String value,int height,String tag,String iconPath,boolean selectable,String tag2){
    this.label = label;
    this.description = description;
    this.value = value;
    this.selectable = selectable;
    this.height = height;
    this.tag = tag2;
    this.iconPath = iconPath;

 }
}
