import com.mathworks.fl.i18n.XMLMessageSystem;
import com.mathworks.resource_core.BaseMsgID;

import java.util.Arrays;
import java.util.Collections;
import java.util.ResourceBundle;

/**
 * Prints a catalog in the global messages locale, then one of its messages with arguments.
 * Arguments: catalog folder, catalog ID, message ID, the message's arguments.
 */
public class Example {
    public static void main(String[] args) {
        if (!XMLMessageSystem.initializeXMLMessageSystem(args[0])) {
            System.out.println("Not a catalog folder: " + args[0]);
            return;
        }
        ResourceBundle bundle = XMLMessageSystem.getBundle(args[1]);
        System.out.println("Locale: " + bundle.getLocale());
        for (String key : Collections.list(bundle.getKeys())) {
            System.out.println(key + " = " + bundle.getString(key));
        }
        Object[] arguments = Arrays.copyOfRange(args, 3, args.length);
        System.out.println(XMLMessageSystem.getMessageFromCatalog(new BaseMsgID(args[1], args[2], arguments)));
    }
}
