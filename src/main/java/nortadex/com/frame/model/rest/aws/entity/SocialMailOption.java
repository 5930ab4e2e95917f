/*
 * Two mail options; their name() values are the lowercase constant names friends and neighbors.
 */
package nortadex.com.frame.model.rest.aws.entity;

public enum SocialMailOption {
	friends,
	neighbors
}
