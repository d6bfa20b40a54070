// The production plan of the sample application: how much of each product to make, within the
// demand and the machine hours, for the most profit.
tuple Product {
  key int id;
  string name;
  float profit;
  float hours;
  float demand;
}
{Product} products = ...;
float capacity = 40;

dvar float+ produce[products];

dexpr float totalProfit = sum(p in products) p.profit * produce[p];
maximize totalProfit;

subject to {
  ctCapacity: sum(p in products) p.hours * produce[p] <= capacity;
  forall(p in products)
    ctDemand: produce[p] <= p.demand;
}

tuple Plan {
  key int product;
  float quantity;
}
{Plan} plan = { <p.id, produce[p]> | p in products };
