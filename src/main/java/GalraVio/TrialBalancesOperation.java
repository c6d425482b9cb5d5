package GalraVio;

/**
 * The trial balances tables (ConnectorRegistry's GETTRIALBALANCES: TrialBalances,
 * TrialBalancesDepartmentDetail, TrialBalancesLocationDetail): sends the GETTRIALBALANCES request
 * (get_trialbalance with the dates or reporting period and the detail flags of the WHERE) and writes
 * the rows XmlQueryHandler reads under data/trialbalance.
 */
public class TrialBalancesOperation extends IntacctRequestBuilder implements Processor {

    @Override
    public String describe() {
        return "";
    }

    @Override
    public void process(ProcedureContext context) throws ConversionException {
        init(context);
        requestRow.put("data", buildRequestForObject("GETTRIALBALANCES", objectName));
        requestRow.put("tablename", objectName);
        requestRow.put("pushedrows", "0");
        requestRow.put("limit", "-1");
        context.setObject("columnsMap", queryBuilder.getColumnsMap());
        context.run(new XmlQueryHandler(), requestRow);
    }
}
