package ilog.odms;

public class IloProduct {
    public static final String SHORT_COPYRIGHT_STRING = "Copyright Example Vendor 2005,2012";
}
