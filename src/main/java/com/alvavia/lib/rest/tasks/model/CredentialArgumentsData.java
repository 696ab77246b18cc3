/*
 * Argument payload holding a list of credential sets, chosen when the JSON has a credentials key.
 */
package com.alvavia.lib.rest.tasks.model;

import java.util.ArrayList;
import java.util.List;

public class CredentialArgumentsData implements ArgumentsData {

	public List<CredentialsData> credentials = new ArrayList<>();

}
