/*
 * Read-only model of one campaign as parsed from JSON: Gson fills its fields by their serialized
 * names. The getters expose the campaign's id, image, name, the mail options a sender can pick
 * from, and whether the recipients step is skipped.
 */
package nortadex.com.frame.model.rest.aws.entity;

import com.google.gson.annotations.SerializedName;

import java.net.URL;
import java.util.List;

public class Campaign {
    @SerializedName("id")
    private String id = null;
    @SerializedName("image_url")
    private URL imageUrl = null;
    @SerializedName("skip_recipients_page")
    private Boolean skipRecipientsPage = false;

    public String getId() {
        return id;
    }

    public URL getImageUrl() {
        return imageUrl;
    }

    /**
     * Returns the parsed list itself, or null when mail_options is absent, since no default is
     * applied.
     */
    public List<CampaignMailOption> getMailOptions() {
        return mailOptions;
    }

    public String getName() {
        return name;
    }

    @SerializedName("mail_options")
    private List<CampaignMailOption> mailOptions;
    @SerializedName("name")
    private String name;

    public Campaign(String id, String name, URL imageUrl, List<CampaignMailOption> mailOptions, Boolean skipRecipientsPage) {
        this.id = id;
        this.imageUrl = imageUrl;
        this.mailOptions = mailOptions;
        this.name = name;
        this.skipRecipientsPage = skipRecipientsPage;
    }

    /**
     * The class has no no-argument constructor, so Gson builds instances without running field
     * initializers. A response lacking skip_recipients_page therefore leaves the field null
     * despite its false default, and this check returns false for that case.
     */
    public Boolean getSkipRecipientsPage() {
        return skipRecipientsPage == null ? false : skipRecipientsPage;
    }
}
