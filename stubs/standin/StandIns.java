// Starts the stand-in servers of the catalog backend, the tickets CRM and mail (README: "Stand-in servers").
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import standin.catalog.CatalogStandIn;
import standin.crm.CrmStandIn;
import standin.mail.MailStandIn;

public class StandIns {

    /** The data file's part ("catalog" or "crm"), read afresh for each stand-in. */
    public static JsonObject data(String part) {
        return JsonParser.parseReader(new InputStreamReader(StandIns.class.getResourceAsStream("standin-data.json"),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject(part);
    }

    public static void main(String[] args) throws Exception {
        new CatalogStandIn(8080, data("catalog"));
        new CrmStandIn(8090, data("crm"));
        MailStandIn.start(3465);
        System.out.println("catalog on http://127.0.0.1:8080 (R.array.endpoints), CRM on http://127.0.0.1:8090/service/v4_1_custom, SMTPS on 127.0.0.1:3465");
    }
}
