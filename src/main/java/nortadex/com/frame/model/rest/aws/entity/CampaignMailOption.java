/*
 * Describes one way a campaign can be mailed: its type and the texts shown for it, as Gson reads
 * them from snake_case JSON keys. There are no setters, so instances do not change after creation.
 * Every getter returns its field unchanged, so any of them can be null.
 */
package nortadex.com.frame.model.rest.aws.entity;

import com.google.gson.annotations.SerializedName;

public class CampaignMailOption {
    /**
     * Gson maps the social_mail_option string onto a SocialMailOption constant by name, and an
     * unrecognised value leaves this field null. Because there is no no-argument constructor, Gson
     * also skips the null initializers here, which changes nothing since they are null anyway.
     */
    @SerializedName("social_mail_option")
    private SocialMailOption type = null;
    @SerializedName("name")
    private String name = null;
    @SerializedName("message")
    private String message = null;
    @SerializedName("button_title")
    private String buttonTitle = null;
    @SerializedName("organization_description")
    private String organizationDescription = null;
    @SerializedName("action_description")
    private String actionDescription = null;

    public CampaignMailOption(SocialMailOption type, String name, String message, String buttonTitle, String organizationDescription, String actionDescription) {
        this.type = type;
        this.name = name;
        this.message = message;
        this.buttonTitle = buttonTitle;
        this.organizationDescription = organizationDescription;
        this.actionDescription = actionDescription;
    }

    public SocialMailOption getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public String getOrganizationDescription() {
        return organizationDescription;
    }

    public String getActionDescription() {
        return actionDescription;
    }
}
