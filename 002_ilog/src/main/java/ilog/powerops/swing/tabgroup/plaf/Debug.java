/*
 * Static debugging helpers for the tab group framework, mixing indented console tracing with a
 * per-class registry that gives objects short IDs and records their creation stack trace and
 * owner. Tracing passes through Trace(String, String, int), which filters by module name and level
 * and prefixes the shared indentation that Increment and Decrement adjust. Every ID, creation or
 * owner call goes through EnsureObjectInfo, so an object is registered the first time it is seen.
 * The title helpers build one-line text descriptions of tab groups, components and tab
 * configurations from those IDs.
 */
package ilog.powerops.swing.tabgroup.plaf;

import ilog.powerops.swing.tabgroup.TabGroup;

import java.awt.Component;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

/**
 * Debug utilities methods for the TabGroup framework
 * 
 */
public class Debug {

    public static final String COPYRIGHT_NOTICE="Copyright Acme Software 2005,2012";

    static public final boolean ACTIVE = false;
    
    /**
     * Level given to messages by the overloads that take no level; with both fields at their
     * defaults of 0 such messages pass the check in Trace, since 0 >= 0.
     */
    public static int CURRENT_LEVEL = 0;
    /**
     * Threshold: a message prints only when this is greater than or equal to the message level, so
     * raising it lets messages with higher levels through.
     */
    public static int DEBUG_LEVEL = 0;
    
    /**
     * The default increment to display the messages
     */
    private static final String INCREMENT = "    ";
    
    /**
     * The current increment for the increments
     */
    private static String CURRENT_INCREMENT = "";

    //
    // Objects creation registry
    //
    
     /**
     * Map of object's creation stack trace. It gives for each object, its creation and current owner (if not null)
     * The key is the class and the value is a list of ObjectInfo
     */
    private static Map OBJECT_INFO = new HashMap();

    /**
     * Module names checked by IsDebugModule; a name not in DEBUG_MODULES makes Trace print nothing
     * at any level.
     */
    private static final String DEFAULT_MODULE_NAME = "Default";
    private static final String DND_MODULE_NAME = "DnD";
    
    /**
     * the list of modules to debug
     */
    private static String[] DEBUG_MODULES = {DEFAULT_MODULE_NAME, DND_MODULE_NAME};

    /**
     * Debug message
     */
    public static void Trace(String msg) {
        Trace(DEFAULT_MODULE_NAME, msg, CURRENT_LEVEL);
    }
    
    public static void TraceDnd(String msg) {
        Trace(DND_MODULE_NAME, msg, CURRENT_LEVEL);
    }
    
    public static void TraceDnd(String msg, int level) {
        Trace(DND_MODULE_NAME, msg, level);
    }
    
    public static void Trace(String moduleName, String msg) {
        Trace(moduleName, msg, CURRENT_LEVEL);
    }
    
    /**
     * Prints the message behind the current indentation only when both the module filter and the
     * level check pass; for example, with DEBUG_LEVEL 1 a level 2 message is dropped and a level 1
     * message prints.
     */
    public static void Trace(String moduleName, String msg, int level) {
        if (!IsDebugModule(moduleName)) {
            return;
        }
        if(DEBUG_LEVEL >= level) {
            System.out.println(CURRENT_INCREMENT + msg);
        }
    }

    /**
     * Increment the message increment
     */
    public static void Increment() {
        CURRENT_INCREMENT += INCREMENT;
    }

    /**
     * Decrement the message increment
     */
    public static void Decrement() {
        // Removes one INCREMENT from the front of the indentation, so each call must follow a
        // matching Increment; with an empty indentation, substring throws
        // StringIndexOutOfBoundsException.
        CURRENT_INCREMENT = CURRENT_INCREMENT.substring(INCREMENT.length());
    }

    /**
     * Builds a line such as "TabGroup 0 [{*Files*, Editor}, active=true] Tab config
     * 0[=Files=,Editor]", with the selected tab between asterisks; an empty group returns early
     * and gets no tab config part.
     */
    public static String GetTabGroupTitle(TabGroup tabGroup) {
        int count = tabGroup.getTabComponentCount();
        if(count == 0) {
            return "TabGroup " + GetID(tabGroup) + " [Empty]";
        }
        StringBuffer buffer = new StringBuffer("TabGroup " + GetID(tabGroup) + " [{");
 
        int selection = tabGroup.getSelectedIndex();
        for( int iTab = 0 ; iTab < count ; iTab++) {
            if(iTab > 0) {
                buffer.append(", ");
            }
            TabGroup.ComponentStyles styles = tabGroup.getComponentStyles(iTab);
            String title = styles.getTitle();
            if(selection == iTab) {
                buffer.append('*');
            }
            // The style title is preferred; a null or empty title falls back to a description
            // built from the tab's component.
            if(title != null &&title.length() != 0) {
                buffer.append(title);
            } else {
                buffer.append(GetComponentTitle(tabGroup.getTabComponentAt(iTab)));
            }
            if(selection == iTab) {
                buffer.append('*');
            }
        }
        buffer.append('}');
        buffer.append(", active=");
        buffer.append(tabGroup.isActive());
        buffer.append(']');
        buffer.append(' ');
        
        TabGroupUI ui = (TabGroupUI) tabGroup.getUI();
        // The tab config comes from the tab bar in the UI's component info, so this part needs the
        // group's UI to be a TabGroupUI with that info available.
        TabGroupUI.ComponentInfo info = TabGroupUI.getComponentInfo(tabGroup);
        buffer.append(GetTabConfigString(info.tabBar.getTabConfig()));
        
        return buffer.toString();    
    }
    
    /**
     * Result is the short class name plus the button or label text when it is non-empty, otherwise
     * plus the component name when that is non-empty; for example, a JButton with text "OK" gives
     * "JButton[text='OK']".
     */
    public static String GetComponentTitle(Component component) {
        String name = GetClassName(component);
        
        boolean filled = false;
        String compText = null;

        if(component instanceof AbstractButton) {
            compText = ((AbstractButton)component).getText();
        } else if(component instanceof JLabel) {
            compText = ((JLabel)component).getText();
        }
        if(compText != null && compText.length() != 0) { 
            name += "[text='" + compText + "']";
            filled = true;
        } 

        if(!filled && component.getName() != null && component.getName().length() != 0) {
            name += "[name='" + component.getName() + "']";
        }
        return name;
    }
    
    public static String GetClassName(Object object) {
        return GetClassName(object.getClass());
    }
    
    /**
     * Keeps only the part after the last dot; nested classes keep the "$" separator from
     * Class.getName, as in "Debug$ObjectInfo".
     */
    public static String GetClassName(Class objClass) {
        String name = objClass.getName();
        int index = name.lastIndexOf('.');
        if(index != -1) {
            name = name.substring(index+1);
        }
        return name;
    }
    
    /**
     * Maps 0 to 4 to fixed names; any other value, negatives included, gives "NONE".
     */
    public static String GetSwingOrientation(int orientation) {
        switch(orientation) {
        case 0:
            return "CENTER";
        case 1:
            return "TOP";
        case 2:
            return "LEFT";
        case 3:
            return "BOTTON";
        case 4:
            return "RIGHT";
        default:
            return "NONE";
        }
    }
    
    public static String GetTilingMode(int tilingMode) {
        switch(tilingMode) {
            case 0 : 
                return "NO TILING MODE";
            case 1 :
                return "TILED HORIZONTALLY";
            case 2 :
                return "TILED VERTICALLY";
            default:
                return "Unknown tiling mode " + tilingMode;
        }
    }

    /**
     * IDs count from 0 within each exact class, so objects of different classes can share the same
     * ID.
     */
    public static String GetID(Object object) {
        return EnsureObjectInfo(object).getID();
    }
    
    /**
     * The Exception is built only to capture the current call stack as text and is never thrown;
     * the captured trace also lists this method's own frame.
     */
    public static void ObjectCreated(Object object) {
        ObjectInfo info = EnsureObjectInfo(object);

        StringWriter strWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(strWriter);
        new Exception().printStackTrace(writer);
        strWriter.flush();
        info.setCreationStackTrace(strWriter.getBuffer().toString());
    }

    public static void SetOwner(Object object, Object owner) {
        ObjectInfo info = EnsureObjectInfo(object);
        info.setOwner(owner);
    }

    public static void PrintObjectCreation(Object object) {
        ObjectInfo info = EnsureObjectInfo(object);
        System.out.println(info.getCreationStackTrace());
    }
    
    /**
     * Lists only objects registered under exactly this class, not its subclasses, and prints
     * nothing when none were registered.
     */
    public static void PrintObjects(Class objClass)
    {
        ArrayList objects = (ArrayList) OBJECT_INFO.get(objClass);
        if(objects == null) {
            return;
        }
        String classname = objClass.getName();
        int index = classname.lastIndexOf('.');
        if(index != -1) {
            classname = classname.substring(index + 1);
        }
        for(int i = 0 ; i < objects.size() ; i++) {
            ObjectInfo info = (ObjectInfo) objects.get(i);
            System.out.println(classname + " [" + info.getID() + "]");
            System.out.println("     Created in\r\n    " + info.getCreationStackTrace());
            System.out.println("\r\n     Owner " + GetObjectTitle(info.getOwner()));
        }
    }

    /**
     * Non-component objects get their short class name and per-class ID, which registers them if
     * they have not been seen before.
     */
    public static String GetObjectTitle(Object object) {
        if(object instanceof Component) {
            return GetComponentTitle((Component)object);
        } else if( object == null ) {
            return "null";
        } else  {
            String classname = object.getClass().getName();
            int index = classname.lastIndexOf('.');
            if(index != -1) {
                classname = classname.substring(index + 1);
            }
            return classname + "(" + GetID(object) + ")";
        }
    }

    /**
     * The selected tab is wrapped in '=' signs, and tabs that are not visible get a "(hidden)"
     * suffix after their text.
     */
    public static String GetTabConfigString(TabGroupTabBar.TabConfig tabConfig) {
        StringBuffer buffer = new StringBuffer("Tab config " + GetID(tabConfig));
        buffer.append('[');
        int selection = tabConfig.getSelectedIndex();
        for( int iTab = 0 ; iTab < tabConfig.getTabCount(); iTab++ ) {
            if( iTab != 0 ) {
                buffer.append(',');
            }
            if(selection == iTab) {
                buffer.append('=');
            }
            buffer.append(tabConfig.getTab(iTab).getText());
            if(!tabConfig.getTab(iTab).isVisible()) {
                buffer.append("(hidden)");
            }
            if(selection == iTab) {
                buffer.append('=');
            }
        }
        buffer.append(']');
        return buffer.toString();
    }
    
    /**
     * Class associating a stack trace and an owner object with an object
     */
    private static class ObjectInfo {
        /**
         * The stack trace
         */
        private String creationStackTrace;
        
        /**
         * The Id number for the item
         */
        private final String id;
        
        /**
         * The owner of the object, if not null
         */
        private Object owner;
        
        /**
         * The object for which the info are stored
         */
        private final Object object;
        
        /**
         * The ID is the object's position in its class list at creation, turned into text.
         */
        public ObjectInfo(Object object, int index) {
            this.object = object;
            id = Integer.toString(index);
        }
        
        /**
         * Get the stack trace
         * @return the stack trace
         */
        public String getCreationStackTrace() {
            return creationStackTrace;
        }
        /**
         * Set the stack trace
         * @param creationStackTrace the stack trace
         */
        public void setCreationStackTrace(String creationStackTrace) {
            this.creationStackTrace = creationStackTrace;
        }
        /**
         * Get the owner
         * @return the owner
         */
        public Object getOwner() {
            return owner;
        }
        /**
         * Set the owner
         * @param owner the owner
         */
        public void setOwner(Object owner) {
            this.owner = owner;
        }
        
        /**
         * Get the object ID
         */
        public String getID() {
            return id;
        }
        
        /**
         * Get the object
         */
        public Object getObject() {
            return object;
        }
        
        // Delegates
        
        @Override
        public int hashCode() {
            // hashCode, equals and toString forward to the wrapped object; the registry lookups
            // themselves compare getObject with ==, not equals.
            return object.hashCode();
        }
        
        @Override
        public boolean equals(Object obj) {
            return object.equals(obj);
        }
        
        @Override
        public String toString() {
            return object.toString();
        }

    }


    /**
     * Looks up the list for the object's exact runtime class, creating it with this object as ID 0
     * when absent, then scans it for the same instance by identity; a new instance gets the next
     * ID, so the third distinct object of a class gets ID 2.
     */
    private static ObjectInfo EnsureObjectInfo(Object object) {
        ArrayList objects = (ArrayList) OBJECT_INFO.get(object.getClass());
        if(objects == null) {
            objects = new ArrayList();
            ObjectInfo  info = new ObjectInfo(object, 0);
            objects.add(info);
            OBJECT_INFO.put(object.getClass(), objects);
            return info;
        } else {
            // Check if the object exists
            for(int i = 0 ; i < objects.size() ; i++) {
                ObjectInfo  info = (ObjectInfo) objects.get(i);
                if(info.getObject() == object) {
                    return info;
                }
            }
        }
        ObjectInfo  info = new ObjectInfo(object, objects.size());
        objects.add(info);
        return info;
    }

    /**
     * Compares names with case-sensitive equals; a null name matches nothing and returns false.
     */
    private static boolean IsDebugModule(String moduleName) {
        for(int iModule = 0 ; iModule < DEBUG_MODULES.length ; iModule++) {
            if(DEBUG_MODULES[iModule].equals(moduleName)) {
                return true;
            }
        }
        return false;
    }

}
